// Stand-in for the host: ModifiableBiomeInfo, a biome's original and modified settings.
package net.neoforged.neoforge.common.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ModifiableBiomeInfo {
    private final BiomeInfo original;
    private BiomeInfo modified;

    public ModifiableBiomeInfo(BiomeInfo original) {
        this.original = original;
    }

    public BiomeInfo get() {
        return modified != null ? modified : original;
    }

    // Runs every modifier through every phase, in phase order, on a builder copied from the original.
    public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> modifiers, RegistryAccess registries) {
        BiomeInfo.Builder builder = new BiomeInfo.Builder(original);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                modifier.modify(registries, biome, phase, builder);
            }
        }
        modified = builder.build();
    }

    /**
     * Holds only spawn settings, whereas NeoForge's BiomeInfo also holds climate, effects and
     * generation settings, so modifiers here can change spawns alone.
     */
    public record BiomeInfo(MobSpawnSettings mobSpawnSettings) {
        public static class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            public Builder(BiomeInfo original) {
                mobSpawnSettings = new MobSpawnSettingsBuilder(original.mobSpawnSettings());
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}
