// Stand-in for the host: Blocks (the vanilla blocks the mod and a test world need, and their block tags).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = register("air", Properties.of().air().noCollision().replaceable());
    /**
     * A single strength value also sets explosion resistance, so stone resists 1.5 here where
     * vanilla gives 6.0; deepslate, cobblestone, planks and terracotta likewise resist less than
     * in vanilla.
     */
    public static final Block STONE = register("stone", Properties.of().strength(1.5F));
    public static final Block DEEPSLATE = register("deepslate", Properties.of().strength(3.0F));
    /**
     * Vanilla bedrock pairs its -1 hardness with a very large explosion resistance; here
     * resistance is -1 as well.
     */
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F));
    public static final Block PODZOL = register("podzol", Properties.of().strength(0.5F));
    public static final Block MYCELIUM = register("mycelium", Properties.of().strength(0.6F));
    public static final Block MOSS_BLOCK = register("moss_block", Properties.of().strength(0.1F));
    public static final Block MUD = register("mud", Properties.of().strength(0.5F));
    public static final Block GRAVEL = register("gravel", Properties.of().strength(0.6F));
    public static final Block CLAY = register("clay", Properties.of().strength(0.6F));
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().strength(0.2F));
    public static final Block SAND = register("sand", Properties.of().strength(0.5F));
    public static final Block RED_SAND = register("red_sand", Properties.of().strength(0.5F));
    public static final Block SANDSTONE = register("sandstone", Properties.of().strength(0.8F));
    public static final Block RED_SANDSTONE = register("red_sandstone", Properties.of().strength(0.8F));
    public static final Block TERRACOTTA = register("terracotta", Properties.of().strength(1.25F));
    public static final Block FARMLAND = register("farmland", Properties.of().strength(0.6F));
    public static final Block DIRT_PATH = register("dirt_path", Properties.of().strength(0.65F));
    public static final Block COBBLESTONE = register("cobblestone", Properties.of().strength(2.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Properties.of().strength(2.0F));
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2.0F));
    public static final Block ACACIA_LOG = register("acacia_log", Properties.of().strength(2.0F));
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of().strength(2.0F));
    public static final Block ACACIA_PLANKS = register("acacia_planks", Properties.of().strength(2.0F));
    public static final Block OAK_LEAVES = register("oak_leaves", Properties.of().strength(0.2F).leaves());
    public static final Block HAY_BLOCK = register("hay_block", Properties.of().strength(0.5F));
    public static final Block SHORT_GRASS = register("short_grass", Properties.of().noCollision().replaceable());
    public static final Block WHEAT = register("wheat", Properties.of().noCollision());
    public static final Block CARROTS = register("carrots", Properties.of().noCollision());
    public static final Block POTATOES = register("potatoes", Properties.of().noCollision());
    public static final Block WATER = register("water", Properties.of().noCollision().replaceable().liquid());
    public static final Block LAVA = register("lava", Properties.of().noCollision().replaceable().liquid());
    public static final Block CAMPFIRE = register("campfire", Properties.of().strength(2.0F));
    public static final Block END_STONE = register("end_stone", Properties.of().strength(3.0F, 9.0F));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().strength(50.0F, 1200.0F));
    public static final Block GOLD_BLOCK = register("gold_block", Properties.of().strength(3.0F, 6.0F));
    /**
     * Vanilla chests and barrels are block classes of their own with facing and other properties;
     * here each is a plain Block that only supplies its block entity.
     */
    public static final Block CHEST = register(new Block(props("chest").strength(2.5F)) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ChestBlockEntity(pos, state);
        }
    });
    public static final Block BARREL = register(new Block(props("barrel").strength(2.5F)) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new BarrelBlockEntity(pos, state);
        }
    });

    static {
        // Tags are bound once in code to just these blocks, while vanilla loads them from data
        // packs with more members, such as coarse dirt in DIRT or granite in BASE_STONE_OVERWORLD.
        bind(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, MYCELIUM, MOSS_BLOCK, MUD);
        bind(BlockTags.SAND, SAND, RED_SAND);
        bind(BlockTags.BASE_STONE_OVERWORLD, STONE, DEEPSLATE);
        bind(BlockTags.CROPS, WHEAT, CARROTS, POTATOES);
    }

    private static Properties props(String name) {
        return Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static Block register(String name, Properties properties) {
        return register(new Block(properties.setId(
                ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)))));
    }

    private static Block register(Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, block.properties().id(), block);
    }

    private static void bind(TagKey<Block> tag, Block... blocks) {
        List<Holder<Block>> holders = new ArrayList<>();
        for (Block b : blocks) holders.add(BuiltInRegistries.BLOCK.wrapAsHolder(b));
        BuiltInRegistries.BLOCK.bindTag(tag, holders);
    }
}
