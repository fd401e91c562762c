/*
 * Registers the mod's three blocks in the jrhcreatures namespace, each with a block item under the
 * same id, and defines the summoning tome, which hands off to LichRitual when placed. The static
 * fields stay null until register() has run, so it must be called before anything reads them. The
 * private helper keys the block first, then reuses the same id path for the item key.
 */
package com.soldelio.creatures.registry;

import com.soldelio.creatures.LichRitual;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class ModBlocks {
	public static Block EPIC_BLOCK;
	public static Block ELECTRUM_BLOCK;
	public static Block SUMMONING_TOME;

	private ModBlocks() {
	}

	/**
	 * Register all blocks, each with a block item of the same id.
	 */
	public static void register() {
		EPIC_BLOCK = register("epic_block", Block::new,
			BlockBehaviour.Properties.of().strength(5.0f));
		ELECTRUM_BLOCK = register("electrum_block", Block::new,
			BlockBehaviour.Properties.of().strength(5.0f));
		SUMMONING_TOME = register("summoning_tome", SummoningTomeBlock::new,
			BlockBehaviour.Properties.of().strength(1.0f));
	}

	/**
	 * Stamps the block key into the properties through setId before the factory runs, so the block
	 * is built from properties that already carry its id. It then registers a BlockItem under an
	 * item key with the same path and returns the registered block for the caller's field.
	 */
	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
								  BlockBehaviour.Properties props) {
		Identifier id = Identifier.fromNamespaceAndPath("jrhcreatures", name);
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
		// The key passed to Registry.register and the one inside the properties are the same
		// object, so the block's id and its registry entry cannot drift apart.
		Block block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
		Registry.register(BuiltInRegistries.ITEM, itemKey,
			new BlockItem(block, new Item.Properties().setId(itemKey)));
		return block;
	}

	/**
	 * The lich ritual's trigger: set on the center stone of the altar, it
	 * tries to raise the lich.
	 */
	public static class SummoningTomeBlock extends Block {
		public SummoningTomeBlock(BlockBehaviour.Properties props) {
			super(props);
		}

		@Override
		public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer,
								ItemStack stack) {
			super.setPlacedBy(level, pos, state, placer, stack);
			// The ritual is attempted only on the server and only when there is a placer; a null
			// placer or a client-side level skips it, and the block stays as placed.
			if (placer != null && level instanceof ServerLevel server) {
				LichRitual.tryActivate(server, pos, placer);
			}
		}
	}
}
