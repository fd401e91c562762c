// Stand-in for the host: LootPool; when its conditions pass, it rolls its weighted entries.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public class LootPool {
    private final ContextIntProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(ContextIntProvider rolls, List<LootItemCondition> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> out, RandomSource random) {
        for (LootItemCondition condition : conditions) {
            // Conditions get only the random here; vanilla tests them against the full loot
            // context.
            if (!condition.test(random)) {
                return;
            }
        }
        int total = entries.stream().mapToInt(LootItem::getWeight).sum();
        // No bonus rolls or luck apply here; vanilla adds bonus rolls scaled by luck and lets each
        // entry's quality shift its weight.
        for (int n = rolls.getInt(random); n > 0 && total > 0; n--) {
            int pick = random.nextInt(total);
            for (LootItem entry : entries) {
                pick -= entry.getWeight();
                if (pick < 0) {
                    out.accept(entry.createItemStack(random));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private ContextIntProvider rolls = ContextIntProviders.exactly(1);
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(ContextIntProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, conditions, entries);
        }
    }
}
