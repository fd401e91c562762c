// Stand-in for the host: MobSpawnSettingsBuilder, the editable spawn lists a biome modifier changes.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;

/**
 * Only the spawn lists are copied; NeoForge's builder also carries over the creature spawn
 * probability and per-type spawn costs.
 */
public class MobSpawnSettingsBuilder extends MobSpawnSettings.Builder {
    public MobSpawnSettingsBuilder(MobSpawnSettings original) {
        original.spawners().forEach((category, list) -> spawners.put(category, new ArrayList<>(list)));
    }

    public MobSpawnSettingsBuilder addSpawn(EntityType<?> type, MobCategory category, int weight, IntProvider packSize) {
        addSpawn(category, weight, new SpawnerData(type, packSize.getMinValue(), packSize.getMaxValue()));
        return this;
    }

    // Removes matching entries from every category.
    public MobSpawnSettingsBuilder removeSpawns(Predicate<Weighted<SpawnerData>> predicate) {
        spawners.values().forEach(list -> list.removeIf(predicate));
        return this;
    }
}
