/*
 * Creates every item in the jrhcreatures namespace, adds it to the built-in item registry and
 * keeps each result in a public static field. register() must run before any field is read, since
 * the fields stay null until then. Each item goes through the private register helper, which
 * builds a namespaced key, sets it on the properties and only then builds the item. Spawn eggs
 * carry their entity type as entity data. Some items get a delayed damage-resistance component
 * tied to a damage type tag.
 */
package com.soldelio.creatures.registry;

import com.soldelio.creatures.item.MagicCarpetItem;
import com.soldelio.creatures.item.PhylacteryItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.TypedEntityData;

public final class ModItems {
	public static Item MAGIC_CARPET;
	public static Item EPIC_COIN;
	public static Item ELECTRUM_COIN;
	public static Item ELECTRUM_BAR;
	public static Item GOBLIN_SPAWN_EGG;
	public static Item HOBGOBLIN_SPAWN_EGG;
	public static Item GNOLL_SPAWN_EGG;
	public static Item GNOLL_KING_SPAWN_EGG;
	public static Item LICH_SPAWN_EGG;
	public static Item PHYLACTERY;
	public static Item LICHS_HEART;

	/**
	 * Damage type tag that items with {@link DataComponents#DAMAGE_RESISTANT}
	 * pointing at it are immune to.
	 */
	private static final TagKey<DamageType> INDESTRUCTIBLE_DROPS = TagKey.create(
		Registries.DAMAGE_TYPE,
		Identifier.fromNamespaceAndPath("jrhcreatures", "indestructible_drops")
	);

	private ModItems() {
	}

	/**
	 * Make an item resistant to the damage types in {@link #INDESTRUCTIBLE_DROPS}.
	 * The tag has to be resolved against the registry lookup, so the
	 * component is added as a delayed one.
	 */
	private static Item.Properties indestructible(Item.Properties props) {
		// The lambda runs later with a registry lookup context, and getOrThrow throws if the tag
		// cannot be found in that lookup.
		return props.delayedComponent(
			DataComponents.DAMAGE_RESISTANT,
			ctx -> new DamageResistant(ctx.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(INDESTRUCTIBLE_DROPS))
		);
	}

	/**
	 * Register all items.
	 */
	public static void register() {
		// The carpet and the phylactery stack to 1, while the coins, the bar and the heart stack
		// to 64.
		MAGIC_CARPET = register("magic_carpet", MagicCarpetItem::new,
			indestructible(new Item.Properties().stacksTo(1)));
		EPIC_COIN = register("epic_coin", Item::new,
			new Item.Properties().stacksTo(64));
		ELECTRUM_COIN = register("electrum_coin", Item::new,
			new Item.Properties().stacksTo(64));
		ELECTRUM_BAR = register("electrum_bar", Item::new,
			new Item.Properties().stacksTo(64));
		// Spawn eggs read the ModEntities fields when this method runs, so those entity types must
		// already be set.
		GOBLIN_SPAWN_EGG = registerSpawnEgg("goblin_spawn_egg", ModEntities.GOBLIN);
		HOBGOBLIN_SPAWN_EGG = registerSpawnEgg("hobgoblin_spawn_egg", ModEntities.HOBGOBLIN);
		GNOLL_SPAWN_EGG = registerSpawnEgg("gnoll_spawn_egg", ModEntities.GNOLL);
		GNOLL_KING_SPAWN_EGG = registerSpawnEgg("gnoll_king_spawn_egg", ModEntities.GNOLL_KING);
		LICH_SPAWN_EGG = registerSpawnEgg("lich_spawn_egg", ModEntities.LICH);
		PHYLACTERY = register("phylactery", PhylacteryItem::new,
			indestructible(new Item.Properties().stacksTo(1)));
		LICHS_HEART = register("lichs_heart", Item::new,
			indestructible(new Item.Properties().stacksTo(64)));
	}

	private static Item registerSpawnEgg(String name, EntityType<?> type) {
		// The empty tag gives the egg its entity type and no other saved fields.
		return register(name, SpawnEggItem::new,
			new Item.Properties().component(
				DataComponents.ENTITY_DATA,
				TypedEntityData.of(type, new CompoundTag())
			));
	}

	private static Item register(String name, Function<Item.Properties, Item> factory,
								 Item.Properties props) {
		ResourceKey<Item> key = ResourceKey.create(
			Registries.ITEM,
			Identifier.fromNamespaceAndPath("jrhcreatures", name)
		);
		// setId has to come before the factory call because the Item constructor takes its id from
		// the properties it receives.
		Item item = factory.apply(props.setId(key));
		// Returns the registered item so register() can store it in its field.
		return Registry.register(BuiltInRegistries.ITEM, key, item);
	}
}
