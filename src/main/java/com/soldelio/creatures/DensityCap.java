package com.soldelio.creatures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Density cap. Counts what is ALREADY in a region (or in the whole level)
 * before a new spawn fires, so the king spawners can early-return when the
 * region is already at cap.
 *
 * <p>Default caps (per {@link #REGION_RADIUS} box centered on the spawn point):
 *   minis &lt; {@value #MINIS_PER_REGION},
 *   kings &lt; {@value #KINGS_PER_REGION} of the same king class,
 *   per-faction-per-level total
 *   &lt; {@value #MAX_FACTION_LOADED}.
 *
 * <p>{@link #DENSITY_DEBUG} flips to {@code true} ONLY to log the counts at
 * each check; the shipped value is {@code false}.
 */
public final class DensityCap {

    /** Horizontal half-width (blocks) of the region box. */
    public static final int REGION_RADIUS = 50;
    /** Living minis inside the region at which a new mini spawn is blocked. */
    public static final int MINIS_PER_REGION = 6;
    /** Living kings of one class inside the region at which a new king of
     *  that class is blocked. */
    public static final int KINGS_PER_REGION = 1;
    /** Per-faction-per-level ceiling: total living mobs of the faction's
     *  type across the whole level. */
    public static final int MAX_FACTION_LOADED = 24;

    /** Instrumentation flag — flipped {@code true} ONLY to log region checks.
     *  Shipped {@code false}. */
    public static final boolean DENSITY_DEBUG = false;

    private static final double Y_LOW = -256;
    private static final double Y_HIGH = 512;

    private DensityCap() { }

    /** The square world-column box the region covers at {@code (x, z)}.
     *  Vertical span is fixed (−256..512), so the region is purely
     *  horizontal. */
    public static AABB regionBox(double x, double z) {
        return new AABB(x - REGION_RADIUS, Y_LOW, z - REGION_RADIUS,
                x + REGION_RADIUS, Y_HIGH, z + REGION_RADIUS);
    }

    /** Count living minis of {@code miniClass}, EXCLUDING instances of
     *  {@code kingClass}, inside {@code box}. */
    public static int countMinis(ServerLevel sl, AABB box,
                                 Class<? extends Mob> miniClass,
                                 Class<? extends Mob> kingClass) {
        return sl.getEntitiesOfClass(miniClass, box,
                e -> e.isAlive() && !kingClass.isInstance(e)).size();
    }

    /** Count living kings of {@code kingClass} bounded to {@code box}. */
    public static int countKings(ServerLevel sl, AABB box,
                                 Class<? extends Mob> kingClass) {
        return sl.getEntitiesOfClass(kingClass, box, e -> e.isAlive()).size();
    }

    /**
     * Should a NEW mini spawn be suppressed because the region around
     * {@code (x, z)} already holds {@link #MINIS_PER_REGION} minis?
     */
    public static boolean miniRegionFull(ServerLevel sl, double x, double z,
                                         Class<? extends Mob> miniClass,
                                         Class<? extends Mob> kingClass) {
        AABB box = regionBox(x, z);
        int minis = countMinis(sl, box, miniClass, kingClass);
        boolean block = minis >= MINIS_PER_REGION;
        if (DENSITY_DEBUG) logCheck(x, z, minis, -1, block);
        return block;
    }

    /**
     * Should a NEW KING spawn be suppressed because the region around
     * {@code (x, z)} already holds {@link #KINGS_PER_REGION} of THAT KING
     * CLASS? Only {@code kingClass} is counted, so kings of other classes do
     * not fill the region.
     */
    public static boolean kingRegionFull(ServerLevel sl, double x, double z,
                                         Class<? extends Mob> miniClass,
                                         Class<? extends Mob> kingClass) {
        AABB box = regionBox(x, z);
        int kings = countKings(sl, box, kingClass);
        boolean block = kings >= KINGS_PER_REGION;
        if (DENSITY_DEBUG) logCheck(x, z, -1, kings, block);
        return block;
    }

    /**
     * Is the per-faction-per-level ceiling reached? Counts every living
     * entity of {@code type} in the level against
     * {@link #MAX_FACTION_LOADED}.
     */
    public static boolean factionCeilingReached(ServerLevel sl,
                                                EntityType<?> type,
                                                String factionLabel) {
        return sl.getEntities(type, e -> e.isAlive()).size() >= MAX_FACTION_LOADED;
    }

    private static void logCheck(double x, double z, int minis, int kings,
                                 boolean block) {
        JrhCreatures.LOGGER.info(
                "[SPAWN] region check at ({}, {}): minis={}/{} kings={}/{} -> {}",
                (int) x, (int) z,
                minis, MINIS_PER_REGION, kings, KINGS_PER_REGION,
                block ? "block" : "allow");
    }
}
