/*
 * Checks the mod's natural spawning for goblins and gnolls. It covers the monster lists its biome
 * modifier leaves in forest, savanna and plains biomes, the placement type and heightmap, and a
 * depth limit. It also covers the gates that refuse a spot near a village, in a crowded region,
 * past a level-wide count, or beside a full camp. Each scenario starts a fresh server with a grass
 * floor, places mobs directly, then asks SpawnPlacements whether a natural spawn at one spot is
 * allowed.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.creatures.entity.CampKing;
import com.soldelio.creatures.registry.ModEntities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.Test;

class SpawningTest {
    /**
     * The block just above the grass floor at y 63, where a mob stands.
     */
    private static final BlockPos SPOT = new BlockPos(0, 64, 0);

    /** The biome's monster list as "id" -> "weight min-max"; fails on a second entry of one type. */
    private static Map<String, String> monsters(ResourceKey<Biome> key) {
        Map<String, String> out = new LinkedHashMap<>();
        var biome = BuiltInRegistries.registry(Registries.BIOME).getValue(key);
        for (var w : biome.getMobSettings().getMobs(MobCategory.MONSTER)) {
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(w.value().type()).toString();
            // Each entry reads as weight, then min-max, so weight 60 with groups of 3 to 5 gives
            // "60 3-5". put returns the earlier value when a type repeats.
            String was = out.put(id, w.weight() + " " + w.value().minCount() + "-" + w.value().maxCount());
            assertNull(was, "two entries for " + id + " in " + key.location());
        }
        return out;
    }

    /**
     * Starts a fresh server on each call, so no mob from an earlier scenario is present. The grass
     * reaches 8 blocks each way from the origin.
     */
    private static ServerLevel grassLevel() {
        ServerLevel level = TestWorld.server(null).overworld();
        level.setSeed(3L);
        TestWorld.grass(level, 8);
        return level;
    }

    /**
     * Adds count mobs in a row along x, half a block apart at y 64, and returns the last one; with
     * a count of 0 it returns null. Mobs far beyond the grass are still added to the level.
     */
    private static <T extends Mob> T put(ServerLevel level, EntityType<T> type, int count, double x, double z) {
        T last = null;
        for (int i = 0; i < count; i++) {
            last = type.create(level, EntitySpawnReason.COMMAND);
            last.snapTo(x + i * 0.5, 64, z, 0, 0);
            level.addFreshEntity(last);
        }
        return last;
    }

    /**
     * Goes through the registered spawn rules with a natural spawn reason, so the predicate
     * registered for the type decides.
     */
    private static boolean allowed(EntityType<? extends Entity> type, ServerLevel level, BlockPos pos) {
        return SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, level.getRandom());
    }

    @Test
    void biomeModifierFromDataFileSetsForestAndSavannaLists() {
        TestWorld.server(null);
        String vanilla = "100 4-4";
        // Exact map equality. The goblin is added at weight 60 in groups of 3 to 5, zombie and
        // skeleton drop from 100 to 24, and spider, creeper and slime drop to 40. Any other
        // monster entry fails.
        Map<String, String> forest = Map.of("jrhcreatures:goblin", "60 3-5",
                "minecraft:zombie", "24 4-4", "minecraft:skeleton", "24 4-4",
                "minecraft:spider", "40 4-4", "minecraft:creeper", "40 4-4", "minecraft:slime", "40 4-4");
        for (var key : List.of(Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
                Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST)) {
            assertEquals(forest, monsters(key), key.location().toString());
        }
        // Savanna lists gain the gnoll and lower only zombie and skeleton; the other three keep
        // the plain entry.
        Map<String, String> savanna = Map.of("jrhcreatures:gnoll", "60 3-5",
                "minecraft:zombie", "24 4-4", "minecraft:skeleton", "24 4-4",
                "minecraft:spider", vanilla, "minecraft:creeper", vanilla, "minecraft:slime", vanilla);
        for (var key : List.of(Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU, Biomes.WINDSWEPT_SAVANNA)) {
            assertEquals(savanna, monsters(key), key.location().toString());
        }
        // Plains must come through untouched, with no mod creature in its list.
        assertEquals(Map.of("minecraft:zombie", vanilla, "minecraft:skeleton", vanilla,
                "minecraft:spider", vanilla, "minecraft:creeper", vanilla, "minecraft:slime", vanilla),
                monsters(Biomes.PLAINS));
    }

    @Test
    void placementIsAskedThroughSpawnPlacements() {
        ServerLevel level = grassLevel();
        for (EntityType<? extends Mob> type : List.of(ModEntities.GOBLIN, ModEntities.GNOLL)) {
            // The placement type and heightmap are both read from SpawnPlacements, so each type
            // must be registered there.
            assertSame(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(type));
            assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacements.getHeightmapType(type));
            assertTrue(allowed(type, level, SPOT));
            // The mod's rule answers: 8 below sea level still passes, 9 below doesn't.
            level.setBlock(new BlockPos(4, 54, 0), Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(new BlockPos(6, 53, 0), Blocks.STONE.defaultBlockState(), 3);
            assertTrue(allowed(type, level, new BlockPos(4, 55, 0)));
            assertFalse(allowed(type, level, new BlockPos(6, 54, 0)));
            // Monster rules: no ground, a block at the feet.
            level.setBlock(new BlockPos(2, 64, 0), Blocks.STONE.defaultBlockState(), 3);
            // Nothing lies directly below this spot, six blocks above the grass.
            assertFalse(allowed(type, level, new BlockPos(0, 70, 0)));
            assertFalse(allowed(type, level, new BlockPos(2, 64, 0)));
        }
    }

    @Test
    void gatesBlockVillagesCrowdsCeilingAndCappedCamps() {
        TestWorld.server(null);
        List<List<EntityType<? extends Mob>>> factions = List.of(
                List.of(ModEntities.GOBLIN, ModEntities.HOBGOBLIN),
                List.of(ModEntities.GNOLL, ModEntities.GNOLL_KING));
        for (var faction : factions) {
            EntityType<? extends Mob> mini = faction.get(0);
            EntityType<? extends Mob> king = faction.get(1);

            // A village 60 blocks along x from the spot is near enough to refuse it.
            ServerLevel level = grassLevel();
            level.addVillage(new BlockPos(60, 64, 0));
            assertFalse(allowed(mini, level, SPOT), "village within reach");

            // Region of 100 blocks: kings don't count, the sixth mini does; one beyond the region doesn't.
            level = grassLevel();
            // Five minis from x 30, two kings near (-40, 40) and one mini at x 52 still leave the
            // spot open. One more mini at (-45, -45) closes it.
            put(level, mini, 5, 30, 0);
            put(level, king, 2, -40, 40);
            put(level, mini, 1, 52, 0);
            assertTrue(allowed(mini, level, SPOT));
            put(level, mini, 1, -45, -45);
            assertFalse(allowed(mini, level, SPOT), "region full");

            // Level-wide ceiling of 24, counted far from the spot.
            level = grassLevel();
            // 23 minis from x 500 leave the spot open, and the 24th, at x -500, closes it. Both
            // groups stand far off the grass.
            put(level, mini, 23, 500, 0);
            assertTrue(allowed(mini, level, SPOT));
            put(level, mini, 1, -500, 0);
            assertFalse(allowed(mini, level, SPOT), "faction ceiling");

            // A camp anchored 5 blocks away with 6 of the faction in its claim (the king counts).
            level = grassLevel();
            // The king stands at x 5 and five minis stand beside it at z 3, six of the faction in
            // all.
            Mob lord = put(level, king, 1, 5, 0);
            put(level, mini, 5, 5, 3);
            assertTrue(allowed(mini, level, SPOT), "a king with no camp blocks nothing");
            ((CampKing) lord).setCampAnchor(new BlockPos(5, 64, 0));
            assertFalse(allowed(mini, level, SPOT), "capped camp");
        }
    }
}
