package com.soldelio.creatures.entity;

import com.soldelio.creatures.VillageGuard;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

/**
 * Faction camps led by a king: a king with enough followers around him founds a camp at a buildable
 * spot away from villages and other camps. A camp counts as full once {@link #CAMP_MAX_POP}
 * followers stand within {@link #CAMP_CLAIM_RADIUS} of its anchor. Also holds the shared goals that
 * keep the king and his followers around the camp.
 *
 * <p>Tuning lives in the {@code CAMP_*} constants below.
 */
public final class KingCamp {

    private KingCamp() {}

    // ---- tuning ------------------------------------------------------------------------------

    /** Debug switch for the camp system. */
    public static final boolean CAMP_DEBUG = false;
    /** Followers a king must have within {@link #CAMP_CLAIM_RADIUS} before he founds a camp (campless kings only). */
    public static final int CAMP_FOUND_FOLLOWERS = 5;
    /** Followers within this radius of the anchor count toward the camp's population; also the
     * radius in which a campless king gathers followers before founding. */
    public static final double CAMP_CLAIM_RADIUS = 12.0;
    /** Radius around the anchor within which the king patrols. */
    public static final double CAMP_WANDER_RADIUS = 16.0;
    /** A camp follower that strays this far past {@link #CAMP_WANDER_RADIUS} gets led back: the goal
     * only runs once a mob is that far out, and ends when it is back inside the wander radius. The
     * gap keeps a mob near the line from bouncing between starting and stopping. */
    public static final double CAMP_STRAY_SLACK = 8.0;
    /** Follower population at which a camp counts as full. */
    public static final int CAMP_MAX_POP = 6;
    /** Minimum distance between camp anchors when founding a camp. */
    public static final double CAMP_MIN_SPACING = 64.0;
    /** Radius searched for kings around a follower. */
    private static final double CAMP_FOLLOWER_SCAN = 48.0;

    /** Ticks between camp checks in {@link #serverTick}. */
    private static final int CLAIM_CHECK_INTERVAL = 40;

    // ---- claim radius queries ----------------------------------------------------------------

    /** Counts living mobs of {@code factionClass} within {@code radius} of the given point, skipping {@code exclude}. */
    public static int countFactionAround(Level level, Class<? extends Mob> factionClass, double cx,
                                         double cy, double cz, double radius, Mob exclude) {
        AABB box = new AABB(cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius);
        double r2 = radius * radius;
        int n = 0;
        for (Mob m : level.getEntitiesOfClass(factionClass, box, e -> e.isAlive())) {
            if (m == exclude) continue;
            if (m.distanceToSqr(cx, cy, cz) <= r2) n++;
        }
        return n;
    }

    // ---- king server tick hook ---------------------------------------------------------------

    public static <T extends Mob & CampKing> void serverTick(T king) {
        if (king.level().isClientSide()) return;
        if (king.tickCount % CLAIM_CHECK_INTERVAL != 0) return;
        if (!(king.level() instanceof ServerLevel server)) return;

        if (!king.isPersistenceRequired()) king.setPersistenceRequired();
        BlockPos anchor = king.getCampAnchor();
        if (anchor == null) {
            // Found a camp only with enough followers around, and never next to a village.
            int followers = countFactionAround(server, king.campFactionClass(),
                    king.getX(), king.getY(), king.getZ(), CAMP_CLAIM_RADIUS, king);
            if (followers >= CAMP_FOUND_FOLLOWERS) {
                BlockPos here = king.blockPosition();
                if (VillageGuard.nearVillage(server, here)) {
                    return; // too close to a village -- he waits
                }
                BlockPos spot = CampBuild.findBuildableAnchor(server, here);
                if (spot == null) {
                    return; // no buildable ground found -- he holds here
                }
                // Keep camps apart.
                if (nearExistingCamp(server, spot, CAMP_MIN_SPACING, king)) {
                    return;
                }
                // The chosen spot may differ from where he stands; it must not be near a village either.
                if (!spot.equals(here) && VillageGuard.nearVillage(server, spot)) {
                    return;
                }
                king.setCampAnchor(spot);
            }
            return;
        }
        // Track the at-cap state so each transition is noted once; re-arm when the population drops below the cap.
        int pop = countFactionAround(server, king.campFactionClass(),
                anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, CAMP_CLAIM_RADIUS, null);
        boolean atCap = pop >= CAMP_MAX_POP;
        if (atCap && !king.isCampAtCapLogged()) {
            king.setCampAtCapLogged(true);
        } else if (!atCap && king.isCampAtCapLogged()) {
            king.setCampAtCapLogged(false);
        }
    }

    // ---- shared camp gates --------------------------------------------------------------------

    /** Whether a camp of {@code factionClass} anchored within {@link #CAMP_CLAIM_RADIUS} of
     * {@code (x, y, z)} is at full population. */
    public static boolean nearCappedCamp(ServerLevel level, Class<? extends Mob> factionClass,
                                         double x, double y, double z) {
        double scan = 32.0;
        AABB box = new AABB(x - scan, y - scan, z - scan, x + scan, y + scan, z + scan);
        double claim2 = CAMP_CLAIM_RADIUS * CAMP_CLAIM_RADIUS;
        for (Mob m : level.getEntitiesOfClass(factionClass, box, e -> e.isAlive())) {
            if (!(m instanceof CampKing king)) continue;
            BlockPos anchor = king.getCampAnchor();
            if (anchor == null) continue;
            double dx = anchor.getX() + 0.5 - x;
            double dy = anchor.getY() - y;
            double dz = anchor.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz > claim2) continue;
            if (countFactionAround(level, factionClass, anchor.getX() + 0.5, anchor.getY(),
                    anchor.getZ() + 0.5, CAMP_CLAIM_RADIUS, null) >= CAMP_MAX_POP) {
                return true;
            }
        }
        return false;
    }

    /** Marks a follower persistent when a living king of {@code kingClass}, or that king's camp
     * anchor (horizontally), is within 24 blocks of it. */
    public static void updateFollowerPersistence(Mob mini, Class<? extends Mob> kingClass) {
        if (mini.isPersistenceRequired()) return; // already held -- nothing to scan for
        if (!(mini.level() instanceof ServerLevel level)) return;
        double affiliate2 = 24.0 * 24.0;
        for (Mob m : level.getEntitiesOfClass(kingClass,
                mini.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN), k -> k.isAlive())) {
            if (mini.distanceToSqr(m) <= affiliate2) { mini.setPersistenceRequired(); return; }
            // A king's anchor counts the same as the king.
            if (m instanceof CampKing king) {
                BlockPos a = king.getCampAnchor();
                if (a != null) {
                    double dx = mini.getX() - (a.getX() + 0.5);
                    double dz = mini.getZ() - (a.getZ() + 0.5);
                    if (dx * dx + dz * dz <= affiliate2) { mini.setPersistenceRequired(); return; }
                }
            }
        }
    }

    /** Whether a camp sits within {@code spacing} of {@code pos}: either a loaded hobgoblin or gnoll
     * king's anchor, or a saved camp. {@code self} excludes the asking king himself. */
    public static boolean nearExistingCamp(ServerLevel level, BlockPos pos, double spacing, Mob self) {
        double sp2 = spacing * spacing;
        AABB box = new AABB(pos).inflate(spacing);
        if (kingAnchorWithin(level, box, pos, sp2, self, HobgoblinEntity.class)) return true;
        if (kingAnchorWithin(level, box, pos, sp2, self, GnollKingEntity.class)) return true;
        return CampSavedData.get(level).anyCampWithin(pos, sp2);
    }

    /** Whether any loaded camp king of {@code kingClass} in the box, other than {@code self}, anchors
     * within {@code sp2} (squared) of the point. */
    private static boolean kingAnchorWithin(ServerLevel level, AABB box, BlockPos pos, double sp2,
                                            Mob self, Class<? extends Mob> kingClass) {
        for (Mob m : level.getEntitiesOfClass(kingClass, box, k -> k.isAlive())) {
            if (m == self || !(m instanceof CampKing king)) continue;
            BlockPos a = king.getCampAnchor();
            if (a != null && a.distSqr(pos) <= sp2) return true;
        }
        return false;
    }

    /** Whether the king has an anchor whose camp is still being built: no saved record yet, or one
     * that is neither complete nor abandoned. */
    public static boolean isBuilding(ServerLevel level, CampKing king) {
        BlockPos a = king.getCampAnchor();
        if (a == null) return false;
        CampSavedData.Camp c = CampSavedData.get(level).getCamp(a);
        return c == null || (!c.complete && !c.abandoned);
    }

    // ---- goals --------------------------------------------------------------------------------

    /** King's camp routine: walk a random patrol around the anchor (or a fallback center when he has
     * no camp), and if he ever gets more than 16 blocks from the anchor, march him back first. */
    public static class CampKingProwlGoal<T extends PathfinderMob & CampKing> extends Goal {
        private static final double PROWL_SPEED = 1.0;
        private final T king;
        private double tx, ty, tz;
        private int repathCooldown;
        private boolean returning;

        public CampKingProwlGoal(T king) {
            this.king = king;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (king.getTarget() != null) return false;
            BlockPos anchor = king.getCampAnchor();
            if (anchor != null) {
                double distSq = king.distanceToSqr(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
                if (distSq > CAMP_WANDER_RADIUS * CAMP_WANDER_RADIUS) {
                    tx = anchor.getX() + 0.5;
                    ty = anchor.getY();
                    tz = anchor.getZ() + 0.5;
                    if (!returning) {
                        returning = true;
                    }
                    return true;
                }
                returning = false;
            }
            if (repathCooldown > 0) {
                repathCooldown--;
                return false;
            }
            if (!king.getNavigation().isDone()) return false;
            return pickPatrolTarget(anchor);
        }

        @Override
        public boolean canContinueToUse() {
            return king.getTarget() == null && !king.getNavigation().isDone();
        }

        @Override
        public void start() {
            king.getNavigation().moveTo(tx, ty, tz, PROWL_SPEED);
        }

        @Override
        public void stop() {
            repathCooldown = 40 + king.getRandom().nextInt(40);
            king.getNavigation().stop();
        }

        private boolean pickPatrolTarget(BlockPos anchor) {
            BlockPos center = anchor != null ? anchor : king.campFallbackCenter();
            double radius = anchor != null ? CAMP_WANDER_RADIUS : king.campFallbackRadius();
            RandomSource rng = king.getRandom();
            for (int i = 0; i < 10; i++) {
                double angle = rng.nextDouble() * Math.PI * 2;
                // sqrt for uniform area coverage across the disc rather than bunching at the centre.
                double dist = Math.sqrt(rng.nextDouble()) * radius;
                int x = center.getX() + (int) Math.round(Math.cos(angle) * dist);
                int z = center.getZ() + (int) Math.round(Math.sin(angle) * dist);
                int y = king.getBlockY();
                Path path = king.getNavigation().createPath(new BlockPos(x, y, z), 1);
                if (path != null && path.canReach()) {
                    tx = x + 0.5;
                    ty = y;
                    tz = z + 0.5;
                    return true;
                }
            }
            return false;
        }
    }

    /** Camp follower leash: a follower more than {@link #LEASH_LIMIT} blocks from the anchor of the
     * nearest camp king walks back until it is within {@link #CAMP_WANDER_RADIUS} again. */
    public static class CampFollowerLeashGoal<K extends Mob & CampKing> extends Goal {
        private static final double LEASH_SPEED = 1.0;
        private static final double LEASH_LIMIT = 24.0;

        private final PathfinderMob follower;
        private final Class<K> kingClass;
        private BlockPos anchor;
        private int rescanCooldown;

        public CampFollowerLeashGoal(PathfinderMob follower, Class<K> kingClass) {
            this.follower = follower;
            this.kingClass = kingClass;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (follower.getTarget() != null) return false;
            if (rescanCooldown > 0) {
                rescanCooldown--;
                return false;
            }
            rescanCooldown = 20;
            anchor = nearestAnchor();
            if (anchor == null) return false;
            return distToAnchorSq() > LEASH_LIMIT * LEASH_LIMIT;
        }

        @Override
        public boolean canContinueToUse() {
            return follower.getTarget() == null
                    && anchor != null
                    && distToAnchorSq() > CAMP_WANDER_RADIUS * CAMP_WANDER_RADIUS
                    && !follower.getNavigation().isDone();
        }

        @Override
        public void start() {
            follower.getNavigation().moveTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5, LEASH_SPEED);
        }

        @Override
        public void stop() {
            anchor = null;
            follower.getNavigation().stop();
        }

        private double distToAnchorSq() {
            return follower.distanceToSqr(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
        }

        private BlockPos nearestAnchor() {
            K best = null;
            double bestSq = Double.MAX_VALUE;
            for (K king : follower.level().getEntitiesOfClass(kingClass,
                    follower.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN), k -> k.isAlive() && k.getCampAnchor() != null)) {
                double d = follower.distanceToSqr(king);
                if (d < bestSq) {
                    bestSq = d;
                    best = king;
                }
            }
            return best == null ? null : best.getCampAnchor();
        }
    }

    /** Camp follower keep-out: while the nearest king's camp is still being built, a follower that is
     * too close to the anchor, or too far from it, is moved to a ring just outside the footprint. */
    public static class CampFootprintAvoidGoal<K extends Mob & CampKing> extends Goal {
        /** Followers closer than this (horizontally) to the anchor are moved out. */
        private static final double KEEP_OUT = 3.5;
        /** Distance from the anchor that followers are moved to. */
        private static final double RING = 4.5;
        /** Followers farther than this from the anchor are moved back to the ring. */
        private static final double RING_MAX = 7.0;
        private static final double SPEED = 1.0;

        private final PathfinderMob follower;
        private final Class<K> kingClass;
        private BlockPos anchor;
        private int rescan;

        public CampFootprintAvoidGoal(PathfinderMob follower, Class<K> kingClass) {
            this.follower = follower;
            this.kingClass = kingClass;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (follower.getTarget() != null) return false;
            if (rescan > 0) { rescan--; return false; }
            rescan = 10;
            anchor = nearestBuildingAnchor();
            if (anchor == null) return false;
            double d = distSq();
            return d < KEEP_OUT * KEEP_OUT || d > RING_MAX * RING_MAX;
        }

        @Override
        public boolean canContinueToUse() {
            return follower.getTarget() == null
                    && anchor != null
                    && !follower.getNavigation().isDone();
        }

        @Override
        public void start() {
            double cx = anchor.getX() + 0.5;
            double cz = anchor.getZ() + 0.5;
            double dx = follower.getX() - cx;
            double dz = follower.getZ() - cz;
            double len = Math.sqrt(dx * dx + dz * dz);
            // Ground zero -> yank due east so there is always somewhere to run.
            double ux = len < 0.001 ? 1 : dx / len;
            double uz = len < 0.001 ? 0 : dz / len;
            follower.getNavigation().moveTo(cx + ux * RING, anchor.getY(), cz + uz * RING, SPEED);
        }

        @Override
        public void stop() {
            anchor = null;
            follower.getNavigation().stop();
        }

        private double distSq() {
            double dx = follower.getX() - (anchor.getX() + 0.5);
            double dz = follower.getZ() - (anchor.getZ() + 0.5);
            return dx * dx + dz * dz;
        }

        private BlockPos nearestBuildingAnchor() {
            if (!(follower.level() instanceof ServerLevel level)) return null;
            K best = null;
            double bestSq = Double.MAX_VALUE;
            for (K king : level.getEntitiesOfClass(kingClass,
                    follower.getBoundingBox().inflate(CAMP_FOLLOWER_SCAN),
                    k -> k.isAlive() && k.getCampAnchor() != null && isBuilding(level, k))) {
                double d = follower.distanceToSqr(king);
                if (d < bestSq) { bestSq = d; best = king; }
            }
            return best == null ? null : best.getCampAnchor();
        }
    }

}
