// Stand-in for the host: Items, the vanilla items the mod names, registered with minecraft ids; binds the item tags.
package net.minecraft.world.item;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Registers only a few vanilla items, each given just a durability (spears also a stab swing),
 * unlike the game, which registers every item with its full components. The sword, spear, axe and
 * pickaxe tags are bound here in code, while the game loads item tags from data packs.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item WRITTEN_BOOK = register("written_book", new Item.Properties().stacksTo(16));
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item PORKCHOP = register("porkchop", new Item.Properties());
    public static final Item CHICKEN = register("chicken", new Item.Properties());
    public static final Item MUTTON = register("mutton", new Item.Properties());
    public static final Item RABBIT = register("rabbit", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item WOODEN_SWORD = tool("wooden_sword", 59);
    public static final Item STONE_SWORD = tool("stone_sword", 131);
    public static final Item IRON_SWORD = tool("iron_sword", 250);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item NETHERITE_SWORD = tool("netherite_sword", 2031);
    public static final Item STONE_SPEAR = spear("stone_spear", 131);
    public static final Item IRON_SPEAR = spear("iron_spear", 250);
    public static final Item NETHERITE_SPEAR = spear("netherite_spear", 2031);
    public static final Item WOODEN_AXE = tool("wooden_axe", 59);
    public static final Item STONE_AXE = tool("stone_axe", 131);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561);
    public static final Item NETHERITE_AXE = tool("netherite_axe", 2031);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 250);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", 2031);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", 2031);
    public static final Item NETHERITE_HOE = tool("netherite_hoe", 2031);
    public static final Item TRIDENT = spear("trident", 250);
    public static final Item CROSSBOW = tool("crossbow", 465);

    static {
        bind(ItemTags.SWORDS, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD);
        bind(ItemTags.SPEARS, STONE_SPEAR, IRON_SPEAR, NETHERITE_SPEAR);
        bind(ItemTags.AXES, WOODEN_AXE, STONE_AXE, IRON_AXE, DIAMOND_AXE, NETHERITE_AXE);
        bind(ItemTags.PICKAXES, IRON_PICKAXE, NETHERITE_PICKAXE);
    }

    private Items() {
    }

    // Stand-in: makes sure the vanilla items, their tags and the enchantments are registered.
    public static void bootstrap() {
        Enchantments.bootstrap();
    }

    private static Item tool(String name, int durability) {
        return register(name, new Item.Properties().durability(durability));
    }

    private static Item spear(String name, int durability) {
        return register(name, new Item.Properties().durability(durability)
                .component(DataComponents.SWING_ANIMATION, SwingAnimation.STAB));
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    private static void bind(TagKey<Item> tag, Item... items) {
        List<Holder<Item>> holders = Stream.of(items).<Holder<Item>>map(BuiltInRegistries.ITEM::wrapAsHolder).toList();
        BuiltInRegistries.ITEM.bindTag(tag, holders);
    }
}
