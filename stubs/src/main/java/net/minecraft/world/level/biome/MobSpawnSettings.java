// Stand-in for the host: MobSpawnSettings, a biome's weighted spawn lists per category.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Keeps only the weighted spawner lists per category; vanilla also keeps per-mob spawn costs and a
 * creature generation probability.
 */
public class MobSpawnSettings {
    private final Map<MobCategory, List<Weighted<SpawnerData>>> spawners = new LinkedHashMap<>();

    public MobSpawnSettings(Map<MobCategory, List<Weighted<SpawnerData>>> spawners) {
        spawners.forEach((category, list) -> this.spawners.put(category, List.copyOf(list)));
    }

    public List<Weighted<SpawnerData>> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, List.of());
    }

    public Map<MobCategory, List<Weighted<SpawnerData>>> spawners() {
        return spawners;
    }

    public record SpawnerData(EntityType<?> type, int minCount, int maxCount) {
    }

    public static class Builder {
        protected final Map<MobCategory, List<Weighted<SpawnerData>>> spawners = new LinkedHashMap<>();

        public Builder addSpawn(MobCategory category, int weight, SpawnerData data) {
            spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(new Weighted<>(data, weight));
            return this;
        }

        public MobSpawnSettings build() {
            return new MobSpawnSettings(spawners);
        }
    }
}
