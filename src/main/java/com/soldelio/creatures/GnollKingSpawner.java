/*
 * Periodically promotes a crowd of unled gnolls into a gnoll king. Every 100 game ticks in allowed
 * dimensions, scan gathers the live gnolls and kings, drops gnolls already within 20 blocks of a
 * king, then groups the rest greedily around seed gnolls. A group of three or more must pass a
 * chain of distance, village, camp and density checks and then a coin flip before a king spawns on
 * the member nearest the group's centre. At most one king appears per scan, and no state is kept
 * between scans.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.KingCamp;
import com.soldelio.creatures.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class GnollKingSpawner {

    /**
     * Minimum group size: a seed plus at least two others within the cluster radius of it.
     */
    public static final int GNOLLKING_TRIGGER_COUNT = 3;
    /**
     * Measured from the seed gnoll, not between every pair, so two members of one group can be up
     * to 16 blocks apart.
     */
    public static final double GNOLLKING_CLUSTER_RADIUS = 8.0;
    public static final double GNOLLKING_SPAWN_CHANCE = 0.5;
    public static final int GNOLLKING_SCAN_INTERVAL = 100;
    /**
     * Any living king within this many blocks of a group centre, checked as a sphere in kingNear,
     * blocks a new king there.
     */
    public static final double GNOLLKING_EXCLUSION = 32.0;
    public static final int MAX_KINGS_PER_REGION = 3;
    /**
     * Used with MAX_KINGS_PER_REGION: three kings within 128 blocks of a centre, measured in 3D,
     * stop further spawns there.
     */
    public static final double KING_REGION_RADIUS = 128.0;
    public static final boolean GNOLLKING_DEBUG = false;

    private GnollKingSpawner() {}

    /**
     * Listens to every level's post-tick; the instanceof check skips client levels.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) {
                onLevelTick(level);
            }
        });
    }

    private static void onLevelTick(ServerLevel level) {
        if (!DimensionRules.isAllowedDimension(level)) return;
        // Scans only on ticks divisible by 100, so game time 300 scans and 350 does not.
        if (level.getGameTime() % GNOLLKING_SCAN_INTERVAL != 0) return;

        scan(level);
    }

    private static void scan(ServerLevel level) {
        List<GnollEntity> gnolls = new ArrayList<>(
                level.getEntities(ModEntities.GNOLL, LivingEntity::isAlive)
        );
        List<GnollKingEntity> kings = new ArrayList<>(
                level.getEntities(ModEntities.GNOLL_KING, LivingEntity::isAlive)
        );

        // Gnolls already within the pack radius of a king belong to its pack.
        double packR2 = GnollEntity.GNOLL_PACK_RADIUS * GnollEntity.GNOLL_PACK_RADIUS;
        // Dropping pack members first means a king's own followers never count toward another
        // king.
        gnolls.removeIf(g -> {
            for (GnollKingEntity k : kings) {
                if (g.distanceToSqr(k) <= packR2) return true;
            }
            return false;
        });

        double r2 = GNOLLKING_CLUSTER_RADIUS * GNOLLKING_CLUSTER_RADIUS;
        // With fewer than three eligible gnolls no group can reach the trigger count, so the scan
        // stops before the faction ceiling lookup.
        if (gnolls.size() < GNOLLKING_TRIGGER_COUNT) return;
        if (DensityCap.factionCeilingReached(level, ModEntities.GNOLL, "gnolls")) return;

        Set<GnollEntity> used = new HashSet<>();
        // Greedy grouping: each unused gnoll seeds a group of unused gnolls within 8 blocks of it,
        // itself included at distance zero. With gnolls on a line at x=0, 6 and 12, seed 0 gets
        // only two, but seed 6 reaches all three.
        for (GnollEntity seed : gnolls) {
            if (used.contains(seed)) continue;
            List<GnollEntity> members = new ArrayList<>();
            for (GnollEntity o : gnolls) {
                if (used.contains(o)) continue;
                if (seed.distanceToSqr(o) <= r2) members.add(o);
            }
            if (members.size() < GNOLLKING_TRIGGER_COUNT) continue;
            // Members are marked used even if a later check rejects the group, so each gnoll is
            // tried in at most one group per scan.
            used.addAll(members);

            Vec3 center = averagePosition(members);

            if (kingNear(level, center)) {
                continue;
            }
            if (VillageGuard.nearVillage(level, BlockPos.containing(center))) {
                continue;
            }
            if (KingCamp.nearCappedCamp(level, GnollEntity.class, center.x, center.y, center.z)) {
                continue;
            }
            // Counts against the king list taken at scan start; it stays accurate because the loop
            // ends after the first spawn.
            if (kingsInRegion(kings, center) >= MAX_KINGS_PER_REGION) {
                continue;
            }
            if (DensityCap.kingRegionFull(level, center.x, center.z,
                    GnollEntity.class, GnollKingEntity.class)) continue;
            if (KingCamp.nearExistingCamp(level, BlockPos.containing(center), KingCamp.CAMP_MIN_SPACING, null)) {
                continue;
            }

            if (level.getRandom().nextDouble() >= GNOLLKING_SPAWN_CHANCE) continue;

            // The king goes on a real member's block rather than the averaged centre, which need
            // not be a spot any gnoll stands on.
            GnollEntity host = nearestTo(members, center);
            BlockPos pos = host.blockPosition();
            GnollKingEntity king = ModEntities.GNOLL_KING.spawn(level, pos, EntitySpawnReason.EVENT);
            // A null spawn leaves the loop running so the next group can still try; a successful
            // king is marked persistent and ends the scan.
            if (king != null) {
                king.setPersistenceRequired();
                break;
            }
        }
    }

    /**
     * Callers pass only groups of at least three, so n is never zero here.
     */
    private static Vec3 averagePosition(List<GnollEntity> members) {
        double x = 0, y = 0, z = 0;
        for (GnollEntity m : members) {
            x += m.getX(); y += m.getY(); z += m.getZ();
        }
        int n = members.size();
        return new Vec3(x / n, y / n, z / n);
    }

    private static GnollEntity nearestTo(List<GnollEntity> members, Vec3 center) {
        // Starting from MAX_VALUE lets the first member win the first comparison; on ties the
        // earlier member is kept.
        GnollEntity best = members.get(0);
        double bestSq = Double.MAX_VALUE;
        for (GnollEntity m : members) {
            double d = m.distanceToSqr(center.x, center.y, center.z);
            if (d < bestSq) { bestSq = d; best = m; }
        }
        return best;
    }

    private static int kingsInRegion(List<GnollKingEntity> kings, Vec3 center) {
        double r2 = KING_REGION_RADIUS * KING_REGION_RADIUS;
        int n = 0;
        for (GnollKingEntity k : kings) {
            if (k.distanceToSqr(center.x, center.y, center.z) <= r2) n++;
        }
        return n;
    }

    /**
     * The box limits the entity query to a 64-block cube around the centre; the predicate then
     * trims its corners to a true 32-block sphere.
     */
    private static boolean kingNear(ServerLevel level, Vec3 center) {
        AABB box = new AABB(center.x, center.y, center.z, center.x, center.y, center.z)
                .inflate(GNOLLKING_EXCLUSION);
        double ex2 = GNOLLKING_EXCLUSION * GNOLLKING_EXCLUSION;
        return !level.getEntitiesOfClass(GnollKingEntity.class, box,
                k -> k.isAlive() && k.distanceToSqr(center.x, center.y, center.z) <= ex2).isEmpty();
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the server locale, so 3.14159 becomes
     * 3.14.
     */
    private static String fmt(double d) { return String.format(Locale.ROOT, "%.2f", d); }
}
