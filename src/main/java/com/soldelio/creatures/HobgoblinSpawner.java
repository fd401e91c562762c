/*
 * Periodically turns an unled crowd of goblins into a hobgoblin leader. On every 100th game tick
 * in allowed dimensions, scan collects the live goblins and hobgoblins, removes goblins already
 * within 20 blocks of a hobgoblin, and groups the remainder greedily around seed goblins. Each
 * group of three or more is rejected if a hobgoblin, village, camp or density limit is nearby;
 * otherwise a 50% roll decides whether a hobgoblin spawns on the member closest to the group's
 * average position. One scan spawns at most one hobgoblin.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.entity.HobgoblinEntity;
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

public final class HobgoblinSpawner {

    /**
     * A group needs its seed and at least two other unused goblins within the cluster radius.
     */
    public static final int HOB_TRIGGER_COUNT = 3;
    /**
     * Distance is taken from the seed only, so a group can span up to 16 blocks edge to edge.
     */
    public static final double HOB_CLUSTER_RADIUS = 8.0;
    public static final double HOB_SPAWN_CHANCE = 0.5;
    public static final int HOB_SCAN_INTERVAL = 100;
    /**
     * A living hobgoblin inside this sphere around a group centre blocks that group.
     */
    public static final double HOB_EXCLUSION = 32.0;
    public static final int MAX_KINGS_PER_REGION = 3;
    /**
     * Region radius for MAX_KINGS_PER_REGION; distance includes height, so hobgoblins far above or
     * below a centre do not count.
     */
    public static final double KING_REGION_RADIUS = 128.0;
    public static final boolean HOB_DEBUG = false;

    private HobgoblinSpawner() {}

    /**
     * Registers on the game event bus for every level's post-tick and ignores client-side levels.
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
        // Game time 200 triggers a scan; 201 through 299 do not.
        if (level.getGameTime() % HOB_SCAN_INTERVAL != 0) return;

        scan(level);
    }

    private static void scan(ServerLevel level) {
        List<GoblinEntity> goblins = new ArrayList<>(
                level.getEntities(ModEntities.GOBLIN, LivingEntity::isAlive)
        );
        List<HobgoblinEntity> kings = new ArrayList<>(
                level.getEntities(ModEntities.HOBGOBLIN, LivingEntity::isAlive)
        );

        // Goblins already within the pack radius of a hobgoblin belong to its pack.
        double packR2 = GoblinEntity.GOBLIN_PACK_RADIUS * GoblinEntity.GOBLIN_PACK_RADIUS;
        // Goblins this close to a hobgoblin already follow it and cannot seed or join a new group.
        goblins.removeIf(g -> {
            for (HobgoblinEntity k : kings) {
                if (g.distanceToSqr(k) <= packR2) return true;
            }
            return false;
        });

        double r2 = HOB_CLUSTER_RADIUS * HOB_CLUSTER_RADIUS;
        // Below three remaining goblins no group is possible, so the faction ceiling is never
        // queried.
        if (goblins.size() < HOB_TRIGGER_COUNT) return;
        if (DensityCap.factionCeilingReached(level, ModEntities.GOBLIN, "goblins")) return;

        Set<GoblinEntity> used = new HashSet<>();
        // Each unused goblin seeds a group of the unused goblins within 8 blocks of it, including
        // itself. For goblins at x=0, 6 and 12, seed 0 collects two and fails, seed 6 collects all
        // three.
        for (GoblinEntity seed : goblins) {
            if (used.contains(seed)) continue;
            List<GoblinEntity> members = new ArrayList<>();
            for (GoblinEntity o : goblins) {
                if (used.contains(o)) continue;
                if (seed.distanceToSqr(o) <= r2) members.add(o);
            }
            if (members.size() < HOB_TRIGGER_COUNT) continue;
            // Marking before the checks means a rejected group's goblins are not retried under
            // another seed in the same scan.
            used.addAll(members);

            Vec3 center = averagePosition(members);

            if (hobgoblinNear(level, center)) {
                continue;
            }
            if (VillageGuard.nearVillage(level, BlockPos.containing(center))) {
                continue;
            }
            if (KingCamp.nearCappedCamp(level, GoblinEntity.class, center.x, center.y, center.z)) {
                continue;
            }
            // Uses the hobgoblin list from the start of the scan, which stays current since the
            // loop stops at the first spawn.
            if (kingsInRegion(kings, center) >= MAX_KINGS_PER_REGION) {
                continue;
            }
            if (DensityCap.kingRegionFull(level, center.x, center.z,
                    GoblinEntity.class, HobgoblinEntity.class)) continue;
            if (KingCamp.nearExistingCamp(level, BlockPos.containing(center), KingCamp.CAMP_MIN_SPACING, null)) {
                continue;
            }

            if (level.getRandom().nextDouble() >= HOB_SPAWN_CHANCE) continue;

            // The spawn block comes from the goblin nearest the average position, so the hobgoblin
            // stands where a goblin already stands.
            GoblinEntity host = nearestTo(members, center);
            BlockPos pos = host.blockPosition();
            HobgoblinEntity hob = ModEntities.HOBGOBLIN.spawn(level, pos, EntitySpawnReason.EVENT);
            // If spawn returns null the next group still gets its turn; otherwise the hobgoblin is
            // made persistent and the scan ends.
            if (hob != null) {
                hob.setPersistenceRequired();
                break;
            }
        }
    }

    /**
     * Only called with groups of three or more, so the division never uses zero.
     */
    private static Vec3 averagePosition(List<GoblinEntity> members) {
        double x = 0, y = 0, z = 0;
        for (GoblinEntity m : members) {
            x += m.getX(); y += m.getY(); z += m.getZ();
        }
        int n = members.size();
        return new Vec3(x / n, y / n, z / n);
    }

    private static GoblinEntity nearestTo(List<GoblinEntity> members, Vec3 center) {
        // The first member is replaced by any strictly closer one, so ties favour list order.
        GoblinEntity best = members.get(0);
        double bestSq = Double.MAX_VALUE;
        for (GoblinEntity m : members) {
            double d = m.distanceToSqr(center.x, center.y, center.z);
            if (d < bestSq) { bestSq = d; best = m; }
        }
        return best;
    }

    private static int kingsInRegion(List<HobgoblinEntity> kings, Vec3 center) {
        double r2 = KING_REGION_RADIUS * KING_REGION_RADIUS;
        int n = 0;
        for (HobgoblinEntity k : kings) {
            if (k.distanceToSqr(center.x, center.y, center.z) <= r2) n++;
        }
        return n;
    }

    /**
     * The cube from inflate only narrows the lookup; the squared-distance predicate is what
     * enforces the 32-block radius.
     */
    private static boolean hobgoblinNear(ServerLevel level, Vec3 center) {
        AABB box = new AABB(center.x, center.y, center.z, center.x, center.y, center.z)
                .inflate(HOB_EXCLUSION);
        double ex2 = HOB_EXCLUSION * HOB_EXCLUSION;
        return !level.getEntitiesOfClass(HobgoblinEntity.class, box,
                h -> h.isAlive() && h.distanceToSqr(center.x, center.y, center.z) <= ex2).isEmpty();
    }

    /**
     * Formats with two decimals under Locale.ROOT, so 0.5 prints as 0.50 with a dot on any server.
     */
    private static String fmt(double d) { return String.format(Locale.ROOT, "%.2f", d); }
}
