// Stand-in for the host: ItemEnchantments, a level per enchantment on a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

/**
 * getLevel and withLevel match holders by the identity of their enchantment value, where the
 * game's lookup goes by holder, so two holders of one enchantment count as the same.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (e.getKey().value() == enchantment.value()) {
                return e.getValue();
            }
        }
        return 0;
    }

    // Stand-in: a copy with that enchantment at that level (0 or less removes it).
    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        copy.keySet().removeIf(h -> h.value() == enchantment.value());
        if (level > 0) {
            copy.put(enchantment, level);
        }
        return new ItemEnchantments(copy);
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && levels.equals(e.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
