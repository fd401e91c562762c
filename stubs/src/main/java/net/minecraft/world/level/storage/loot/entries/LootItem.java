// Stand-in for the host: LootItem, a loot entry giving one stack of an item, passed through its functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem {
    private final Item item;
    private final int weight;
    private final List<LootItemFunction> functions;

    private LootItem(Item item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public int getWeight() {
        return weight;
    }

    public ItemStack createItemStack(RandomSource random) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction f : functions) {
            stack = f.apply(stack, random);
        }
        return stack;
    }

    public static class Builder {
        private final Item item;
        /**
         * The builder has no setWeight, so every entry weighs 1; vanilla builders can also set
         * weight and quality.
         */
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootItem build() {
            return new LootItem(item, weight, functions);
        }
    }
}
