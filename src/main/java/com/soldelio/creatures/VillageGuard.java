package com.soldelio.creatures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Shared village-proximity check.
 *
 * <p>Uses {@link ServerLevel#isCloseToVillage} with a distance given in sections (16-block
 * chunks around the point).
 */
public final class VillageGuard {
    /** Radius (blocks) treated as near a village. */
    public static final int VILLAGE_EXCLUSION = 64;
    private static final int VILLAGE_EXCLUSION_SECTIONS = Math.max(1, Math.min(6, VILLAGE_EXCLUSION / 16));

    private VillageGuard() {}

    /** Whether a village lies within about {@link #VILLAGE_EXCLUSION} blocks of {@code pos}. */
    public static boolean nearVillage(ServerLevel level, BlockPos pos) {
        return level.isCloseToVillage(pos, VILLAGE_EXCLUSION_SECTIONS);
    }
}
