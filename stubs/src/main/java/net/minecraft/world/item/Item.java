// Stand-in for the host: Item, with its default components and the use hooks the mod overrides.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Holds an item's default components and use hooks. An item built without an id is accepted here,
 * where the game throws, and toString then falls back to the object's own.
 */
public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private static final List<Item> WITH_DELAYED = new ArrayList<>();

    private final DataComponentMap components;
    private final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        // Vanilla items register first, as the host's bootstrap does (a no-op once loaded or while loading).
        Items.bootstrap();
        this.components = new DataComponentMap(properties.components);
        this.delayed = properties.delayed;
        this.id = properties.id;
        if (!delayed.isEmpty()) {
            WITH_DELAYED.add(this);
        }
    }

    // Stand-in: the host resolves delayed components once the registries and tags are loaded.
    public static void resolveDelayedComponents(HolderLookup.Provider registries) {
        for (Item item : WITH_DELAYED) {
            item.delayed.forEach((type, f) -> item.setDelayed(type, f.apply(registries)));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void setDelayed(DataComponentType<T> type, Object value) {
        components.set(type, (T) value);
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    public DataComponentMap components() {
        return components;
    }

    public ResourceKey<Item> getId() {
        return id;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return id != null ? id.location().toString() : super.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();
        private final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed = new HashMap<>();
        private ResourceKey<Item> id;

        public Properties() {
            // Only the maximum stack size is set by default, where the game starts every item with
            // a wider set of common components such as rarity and lore.
            components.set(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> value) {
            delayed.put(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
