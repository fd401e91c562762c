// Stand-in for the host: ItemStack, an item with a count and its own components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Pairs an item with a count and its own copy of the item's default components, which set, remove
 * and update change for this stack only.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new DataComponentMap());
    /** A saved stack: its id, count and custom data (the one component the stand-in saves); an unknown id fails. */
    public static final Codec<ItemStack> CODEC = Codec.of(stack -> {
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tree.put("count", stack.getCount());
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) tree.put("custom_data", CompoundTag.CODEC.encode(data.copyTag()));
        return tree;
    }, t -> {
        Map<?, ?> tree = (Map<?, ?>) t;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(Codec.STRING.decode(tree.get("id"))));
        if (item == null) throw new IllegalStateException("Unknown item: " + tree.get("id"));
        ItemStack stack = new ItemStack(item, Codec.INT.decode(tree.get("count")));
        if (tree.get("custom_data") != null) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(CompoundTag.CODEC.decode(tree.get("custom_data"))));
        }
        return stack;
    });

    private final Item item;
    private final DataComponentMap components;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, null);
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components != null ? components
                : item != null ? new DataComponentMap(item.components()) : new DataComponentMap();
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new DataComponentMap(components));
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        return components.set(type, value);
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) {
        return set(type, f.apply(getOrDefault(type, fallback)));
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        Item mine = getItem();
        return BuiltInRegistries.ITEM.get(tag).map(set -> set.stream().anyMatch(h -> h.value() == mine)).orElse(false);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        update(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY, e -> e.withLevel(enchantment, level));
    }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    public SwingAnimation getAttackAnimation() {
        return getOrDefault(DataComponents.SWING_ANIMATION, SwingAnimation.DEFAULT);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * Goes straight to the item's useOn, unlike the game, which first refuses a player who may not
     * build outside adventure-mode rules and records a use statistic on success.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    /**
     * Two empty stacks with different components give false here, while the game treats any two
     * empty stacks as matching.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
