// Stand-in for the host: Biome, here only its spawn settings.
package net.minecraft.world.level.biome;

import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public class Biome {
    private final ModifiableBiomeInfo info;

    public Biome(MobSpawnSettings mobSettings) {
        info = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(mobSettings));
    }

    public ModifiableBiomeInfo modifiableBiomeInfo() {
        return info;
    }

    // The settings after biome modifiers.
    public MobSpawnSettings getMobSettings() {
        return info.get().mobSpawnSettings();
    }
}
