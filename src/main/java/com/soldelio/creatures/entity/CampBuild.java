package com.soldelio.creatures.entity;

import com.soldelio.creatures.VillageGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The camp-building layer. NOT a Goal: it is ticked from the camp-king entity and mutates the
 * world directly.
 *
 * When at least 5 of a camp king's followers are living within 12 blocks of the anchor it works
 * through a small fixed blueprint (walls / posts / trim) one block at a time at a throttled tick
 * rate (every 40 ticks = every 2 seconds).
 */
public final class CampBuild {
    private CampBuild() {}

    // ---------- Tunables ----------
    public static final int CAMP_BUILD_FOLLOWERS  = 5;      // min living followers within 12 to build (don't build with 0)
    public static final int CAMP_BUILD_INTERVAL   = 40;     // ticks between blocks = 2 seconds (slow build)
    public static final int CAMP_CHEST_AVOID      = 12;     // an existing chest/barrel within this of the anchor -> abandon
    public static final int CAMP_MAX_PER_REGION   = 3;      // at most this many active camps within 128 blocks
    public static final double CAMP_REGION_RADIUS = 128.0;
    public static final int CAMP_FARMLAND_HEAVY   = 10;     // >= this many farmland/path/crop cells under the footprint -> farmland-heavy
    // A build target can be persistently blocked by a live entity that just stands in the way.
    // Such a cell is retried until it places or this many consecutive attempts elapse — then it
    // is skipped so a single stationary blocker can't pin the camp on one cell forever.
    public static final int CAMP_CELL_MAX_RETRIES = 10;
    public static final int CAMP_BUILD_MAX_ATTEMPTS = 120;  // at most this many build tries per camp, then "(partial)"
    public static final boolean CAMP_BUILD_DEBUG  = false;
    // Height of the wall courses; the corner posts and the trim band reach this level.
    public static final int CAMP_WALL_HEIGHT      = 3;

    // ---------- Blueprint ----------
    /** What block a blueprint entry is made of. Resolved against the camp faction at place time. */
    private enum Role { CENTER, POST, WALL, TRIM }

    /** One blueprint cell: grid offset from the anchor, height above the ground course, and material role. */
    private record Entry(int dx, int dy, int dz, Role role) {}

    // A 5x5 perimeter (radius 2). Posts are solid vertical corners; wall courses stand between
    // the posts; the campfire sits in the middle on the ground. TRIM caps the walls.
    private static final int WALL_HALF  = 2;   // 5x5 posts/corners
    private static final int ENTRANCE_DX = 0;  // single entrance gap on the +Z side
    private static final int ENTRANCE_DZ = 2;

    private static final List<Entry> BLUEPRINT = buildBlueprint();

    /** Generate the ordered blueprint: center campfire, solid corner posts full height, wall
     *  courses at y=0..h-1, and a trim band on top. */
    private static List<Entry> buildBlueprint() {
        List<Entry> b = new ArrayList<>();
        int r = WALL_HALF;
        int h = CAMP_WALL_HEIGHT;
        // Center campfire on the ground.
        b.add(new Entry(0, 0, 0, Role.CENTER));
        // Four corner posts, a continuous vertical column of POST blocks from ground to the trim level.
        int[][] corners = { {r, r}, {r, -r}, {-r, r}, {-r, -r} };
        for (int[] c : corners) {
            for (int y = 0; y <= h; y++) {
                b.add(new Entry(c[0], y, c[1], Role.POST));
            }
        }
        // Wall courses (y = 0..h-1) along the non-corner perimeter, skipping the entrance gap.
        for (int y = 0; y < h; y++) {
            for (int[] p : perimeterNonCorner()) {
                if (p[0] == ENTRANCE_DX && p[1] == ENTRANCE_DZ) continue;
                b.add(new Entry(p[0], y, p[1], Role.WALL));
            }
        }
        // Trim on top of the top wall course.
        for (int[] p : perimeterNonCorner()) {
            if (p[0] == ENTRANCE_DX && p[1] == ENTRANCE_DZ) continue;
            b.add(new Entry(p[0], h, p[1], Role.TRIM));
        }
        return b;
    }

    /** Perimeter cells of the square, excluding the four corners (posts) — i.e. the wall-course cells. */
    private static List<int[]> perimeterNonCorner() {
        List<int[]> cells = new ArrayList<>();
        int r = WALL_HALF;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                boolean onPerimeter = Math.max(Math.abs(x), Math.abs(z)) == r;
                boolean corner = Math.abs(x) == r && Math.abs(z) == r;
                if (onPerimeter && !corner) cells.add(new int[] { x, z });
            }
        }
        return cells;
    }

    /** The block a role places, given the camp's faction. */
    private static Block roleBlock(Role role, CampFaction fac, RandomSource rng) {
        return switch (role) {
            case CENTER -> Blocks.CAMPFIRE;
            case POST   -> fac.post;
            case WALL   -> fac.wallBlock(rng);
            case TRIM   -> fac.trim;
        };
    }

    /** Number of blueprint cells. */
    public static int blueprintSize() { return BLUEPRINT.size(); }

    // ---------- Outcome of attempting to place one blueprint cell ----------
    private enum CellResult {
        PLACED,      // built — advance the cursor
        SKIPPED,     // blueprint target ineligible (path/farmland/crop/occupied/no support) — advance, try next cell
        FOUNDATION,  // a one-deep dip's missing ground course was laid this cycle — retry the blueprint block next cycle
        DEFER        // blocked by something temporary (a live entity in the way) — bounded retry via cellAttempts
    }

    /**
     * The main entry, called from the camp-king entity's tick. Runs the gate checks (anchor +
     * follower threshold) before doing anything, then places at most one blueprint block per cycle.
     */
    public static <T extends Mob & CampKing> void buildTick(T king) {
        if (king.level().isClientSide()) return;
        // Throttle: only act on the build interval so blocks go in one at a time, not every tick.
        if ((king.tickCount % CAMP_BUILD_INTERVAL) != 0) return;

        if (!(king.level() instanceof ServerLevel level)) return;
        BlockPos anchor = king.getCampAnchor();
        // A camp is eligible/in progress only if it has a recorded anchor. Until then, idle.
        boolean anchored = anchor != null;
        CampFaction fac = king.campFaction();
        CampSavedData data = anchored ? CampSavedData.get(level) : null;
        CampSavedData.Camp camp = anchored ? data.getCamp(anchor) : null;

        // ---- DIAGNOSTIC STATE LINE (every evaluation tick) ----
        boolean blueprintComplete = camp != null && camp.complete;
        int buildCooldown = CAMP_BUILD_INTERVAL - (king.tickCount % CAMP_BUILD_INTERVAL);
        BlockPos countCenter = anchored ? anchor : king.blockPosition();
        int followers = KingCamp.countFactionAround(level, king.campFactionClass(),
                countCenter.getX() + 0.5, countCenter.getY(), countCenter.getZ() + 0.5,
                KingCamp.CAMP_CLAIM_RADIUS, king);
        log("[BUILD-DBG] king at " + coords(king.blockPosition())
                + ": anchored=" + anchored
                + ", followersInRange=" + followers + "/" + CAMP_BUILD_FOLLOWERS
                + ", blueprintComplete=" + blueprintComplete
                + ", buildCooldown=" + buildCooldown);

        // Not yet anchored -> nothing to build against; stay idle. This is the idle state, not an abandon.
        if (!anchored) {
            log("[BUILD-DBG] -> no eligible target this cycle (not anchored)");
            return;
        }
        // Per-king abandon flag from a previous cycle — never retry this king here.
        if (king.isCampBuildAbandoned()) {
            log("[BUILD-DBG] -> skipped (build abandoned here)");
            return;
        }
        // Persisted camp record reached a terminal state — never retry this camp.
        if (camp != null && (camp.abandoned || camp.complete)) {
            log("[BUILD-DBG] -> skipped (" + (camp.abandoned ? "camp abandoned" : "blueprint complete") + ")");
            return;
        }

        // Construction only happens while at least 5 of the king's own followers are within 12
        // blocks of the anchor. A camp with too few followers in range waits (idle, NOT abandoned)
        // and resumes when more followers return. A camp with 0 followers must never build.
        if (followers < CAMP_BUILD_FOLLOWERS) {
            log("[BUILD-DBG] -> no eligible target this cycle (followers " + followers + "/" + CAMP_BUILD_FOLLOWERS + ")");
            return;
        }

        // ---- Site checks, run every build cycle ----
        // A chest/barrel within range -> it's a settled site, not a wilderness camp: ABANDON.
        if (chestWithin(level, anchor, CAMP_CHEST_AVOID)) {
            abandon(king, camp, data);
            log("[BUILD] camp abandoned building: chest within " + CAMP_CHEST_AVOID + " of anchor");
            return;
        }
        // Within village radius -> ABANDON as well.
        if (VillageGuard.nearVillage(level, anchor)) {
            abandon(king, camp, data);
            log("[BUILD] build skipped at " + coords(anchor) + ": village");
            return;
        }
        // Only a fresh camp is checked for cap / farmland: a camp already building must not be
        // blocked mid-build by the regional cap growing or its own footprint settling.
        if (camp == null) {
            // Farmland-heavy -> already someone else's farm/field. ABANDON for good.
            if (farmlandHeavy(level, anchor)) {
                abandon(king, null, data);
                log("[BUILD] build skipped at " + coords(anchor) + ": farmland");
                return;
            }
            // Region cap -> at most CAMP_MAX_PER_REGION active camps within 128 of the anchor.
            if (data.activeCampCountNear(level, anchor, CAMP_REGION_RADIUS) >= CAMP_MAX_PER_REGION) {
                log("[BUILD-DBG] -> skipped (regional camp cap reached)");
                return;
            }
            // Passed every gate: start this camp. Subsequent cycles ride the camp cursor forward.
            camp = data.createCamp(anchor, fac);
        }

        // ---- Place this cycle's block (or lay a one-deep foundation course) ----
        // Vegetation clearing and foundation-laying are spread across successive build cycles
        // (one target per cycle).
        Entry e = BLUEPRINT.get(camp.cursor);
        BlockPos pos = anchor.offset(e.dx(), e.dy(), e.dz());
        log("[BUILD-DBG] next blueprint target: (" + e.dx() + "," + e.dy() + "," + e.dz() + ") ["
                + e.role() + "] -> world " + coords(pos));
        camp.attempts++;
        CellResult result = processCell(level, fac, camp, e, pos);
        switch (result) {
            case PLACED -> { camp.placed++; camp.cursor++; camp.cellAttempts = 0; }
            case SKIPPED -> { camp.cursor++; camp.cellAttempts = 0; }
            case FOUNDATION -> { camp.cellAttempts = 0; } // ground laid; next cycle places the blueprint block
            case DEFER -> {
                // Blocked by something temporary (a live entity). Retry this cell; only give up on
                // it (skip) once a bounded number of consecutive attempts have elapsed.
                camp.cellAttempts++;
                if (camp.cellAttempts >= CAMP_CELL_MAX_RETRIES) {
                    log("[BUILD] build skipped at " + coords(pos) + ": still blocked after "
                            + CAMP_CELL_MAX_RETRIES + " tries, moving on");
                    camp.cursor++;
                    camp.cellAttempts = 0;
                }
            }
        }
        data.setDirty();

        // Blueprint complete when the cursor runs off the end of the blueprint (every cell
        // targeted: placed, skipped as ineligible, or given up on as permanently blocked).
        if (!camp.complete) {
            if (camp.cursor >= BLUEPRINT.size()) {
                camp.complete = true;
                log("[BUILD] camp blueprint COMPLETE at " + coords(anchor)
                        + " (" + camp.placed + "/" + BLUEPRINT.size() + " placed)");
            } else if (camp.attempts >= CAMP_BUILD_MAX_ATTEMPTS) {
                // Attempt budget spent: call it COMPLETE (partial) so it stops retrying,
                // rather than looping forever.
                camp.complete = true;
                log("[BUILD] camp blueprint COMPLETE (partial: attempt budget reached) at " + coords(anchor)
                        + " (" + camp.placed + "/" + BLUEPRINT.size() + " placed)");
            }
            data.setDirty();
        }
    }

    /**
     * Attempt one blueprint cell. Handles, in order: never touch protected blocks (path /
     * farmland / crop / foreign non-vegetation block), clear replaceable vegetation, and lay a
     * one-deep foundation course for no-ground dips. Only places the blueprint block once the
     * target is clear air backed by a support block.
     */
    private static CellResult processCell(ServerLevel level, CampFaction fac, CampSavedData.Camp camp,
                                          Entry e, BlockPos pos) {
        boolean ground = e.dy() == 0;
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);

        // Never build on / over a settlement's working ground.
        if (belowState.is(Blocks.DIRT_PATH))  return skip(pos, "path");
        if (belowState.is(Blocks.FARMLAND))   return skip(pos, "farmland");
        if (belowState.is(BlockTags.CROPS))   return skip(pos, "crop");

        BlockState target = level.getBlockState(pos);
        if (!target.isAir()) {
            if (isReplaceableVeg(target)) {
                // Replaceable vegetation in the target cell: clear it.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                log("[BUILD] cleared vegetation at " + coords(pos));
            } else {
                return skip(pos, "occupied by " + blockName(target.getBlock()));
            }
        }

        // A living entity standing in the target blocks placement — defer. The retry count is
        // bounded in buildTick: after CAMP_CELL_MAX_RETRIES consecutive defers the cell is
        // skipped and the camp moves on.
        if (entityBlocking(level, pos)) {
            log("[BUILD] build deferred at " + coords(pos) + ": entity in the way (will retry)");
            return CellResult.DEFER;
        }

        if (ground) {
            if (isSupport(belowState)) {
                // Supported ground course — place the blueprint block here (handled below).
            } else {
                // One-deep dip: the floor is empty/vegetation but one below is solid ground. Lay a
                // foundation block at the dip and return so the actual block goes in next cycle.
                boolean dip = isClearableOrAir(belowState);
                if (dip && isSupport(level.getBlockState(below.below()))) {
                    if (!belowState.isAir() && isReplaceableVeg(belowState)) {
                        level.setBlock(below, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        log("[BUILD] cleared vegetation at " + coords(below));
                    }
                    Block fnd = fac.wallBlock(level.getRandom());
                    if (level.setBlock(below, fnd.defaultBlockState(), Block.UPDATE_ALL)) {
                        log("[BUILD] foundation placed at " + coords(below));
                        return CellResult.FOUNDATION;
                    }
                    return skip(pos, "foundation blocked");
                }
                // Deeper than one block, or unnatural ground -> ineligible.
                return skip(pos, dip ? "no ground (dip deeper than 1)" : "not natural ground");
            }
        } else if (belowState.isAir()) {
            // Raised course - needs something to rest on, else it is floating -> skip.
            return skip(pos, "no support");
        }

        // Target is clear air backed by a support block. Place the blueprint block.
        Block block = roleBlock(e.role(), fac, level.getRandom());
        if (level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)) {
            log("[BUILD] " + fac.label + " camp placed " + blockName(block) + " at " + coords(pos)
                    + " (" + (camp.placed + 1) + "/" + BLUEPRINT.size() + " blueprint done)");
            return CellResult.PLACED;
        }
        return skip(pos, "place blocked");
    }

    /** Log a skip and return a SKIPPED result in one go. */
    private static CellResult skip(BlockPos pos, String reason) {
        log("[BUILD] build skipped at " + coords(pos) + ": " + reason);
        return CellResult.SKIPPED;
    }

    /** Set the per-king abandon flag + the persisted camp's abandoned flag (idle it out for good). */
    private static void abandon(CampKing king, CampSavedData.Camp camp, CampSavedData data) {
        king.setCampBuildAbandoned(true);
        if (camp != null) {
            camp.abandoned = true;
            data.setDirty();
        }
    }

    /** True if a living entity overlaps the target block. */
    private static boolean entityBlocking(ServerLevel level, BlockPos pos) {
        return !level.getEntitiesOfClass(LivingEntity.class, new AABB(pos)).isEmpty();
    }

    /** Vegetation and similar blocks the builder may clear: replaceable but not a fluid. */
    private static boolean isReplaceableVeg(BlockState s) {
        return !s.isAir() && s.getFluidState().isEmpty() && !s.liquid() && s.canBeReplaced();
    }

    private static boolean isClearableOrAir(BlockState s) {
        return s.isAir() || isReplaceableVeg(s);
    }

    private static boolean isSupport(BlockState s) {
        return isNaturalGround(s) || isCampMaterial(s);
    }

    /** Materials the camp itself lays down, so a wall may rest on a previously-placed block. */
    private static boolean isCampMaterial(BlockState s) {
        return s.is(Blocks.OAK_LOG) || s.is(Blocks.ACACIA_LOG)
                || s.is(Blocks.COBBLESTONE) || s.is(Blocks.MOSSY_COBBLESTONE)
                || s.is(Blocks.OAK_PLANKS) || s.is(Blocks.ACACIA_PLANKS)
                || s.is(Blocks.HAY_BLOCK);
    }

    /** Natural ground: soil, sand, stone, moss, snow/clay/mud, sandstone, terracotta. */
    private static boolean isNaturalGround(BlockState state) {
        return state.is(BlockTags.DIRT)
                || state.is(BlockTags.SAND)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL)
                || state.is(Blocks.MYCELIUM)    || state.is(Blocks.MOSS_BLOCK)
                || state.is(Blocks.MUD)         || state.is(Blocks.GRAVEL)
                || state.is(Blocks.CLAY)        || state.is(Blocks.SNOW_BLOCK)
                || state.is(Blocks.SANDSTONE)   || state.is(Blocks.RED_SANDSTONE)
                || state.is(Blocks.TERRACOTTA);
    }

    private static boolean isFluid(BlockState s) {
        return !s.getFluidState().isEmpty() || s.liquid();
    }

    /**
     * Cheap structural spot check over the 5x5 footprint of an anchor: any fluid fails it;
     * otherwise at least 20 cells must be open at foot level and at least 20 must have a
     * floor (support below, or a one-deep dip over support).
     */
    public static boolean anchorBuildable(ServerLevel level, BlockPos anchor) {
        int fluidCells = 0, openPlane = 0, landFloor = 0;
        for (int dx = -WALL_HALF; dx <= WALL_HALF; dx++) {
            for (int dz = -WALL_HALF; dz <= WALL_HALF; dz++) {
                BlockPos foot = anchor.offset(dx, 0, dz);
                BlockState footState = level.getBlockState(foot);
                BlockState groundState = level.getBlockState(foot.below());
                if (isFluid(footState) || isFluid(groundState)) fluidCells++;
                if (footState.isAir() || isReplaceableVeg(footState)) openPlane++;
                // Floor column that the blueprint's cells would stand on.
                if (isSupport(groundState)
                        || (isClearableOrAir(groundState)
                        && isSupport(level.getBlockState(foot.below().below())))) landFloor++;
            }
        }
        return fluidCells == 0 && openPlane >= 20 && landFloor >= 20;
    }

    /** Search the anchor and a small grid of nearby offsets (surface height within 3 of the
     *  origin) for the first buildable spot, so a single unlucky spot doesn't hard-fail. */
    public static BlockPos findBuildableAnchor(ServerLevel level, BlockPos origin) {
        if (anchorBuildable(level, origin)) return origin;
        int[] offs = { 0, 3, -3, 6, -6 };
        for (int dx : offs) {
            for (int dz : offs) {
                if (dx == 0 && dz == 0) continue;
                int x = origin.getX() + dx, z = origin.getZ() + dz;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                if (Math.abs(y - origin.getY()) <= 3) {
                    BlockPos cand = new BlockPos(x, y, z);
                    if (anchorBuildable(level, cand)) return cand;
                }
            }
        }
        return null;
    }

    /** Is there an existing chest or barrel block entity within `radius` of the anchor (loaded chunks only)? */
    private static boolean chestWithin(ServerLevel level, BlockPos anchor, int radius) {
        double r2 = (double) radius * radius;
        int minCX = (anchor.getX() - radius) >> 4, maxCX = (anchor.getX() + radius) >> 4;
        int minCZ = (anchor.getZ() - radius) >> 4, maxCZ = (anchor.getZ() + radius) >> 4;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> be : chunk.getBlockEntities().entrySet()) {
                    BlockEntity ent = be.getValue();
                    if ((ent instanceof ChestBlockEntity || ent instanceof BarrelBlockEntity)
                            && be.getKey().distSqr(anchor) <= r2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Does the footprint's ground contain a lot of farmland/path/crops? */
    private static boolean farmlandHeavy(ServerLevel level, BlockPos anchor) {
        int count = 0;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = -WALL_HALF; x <= WALL_HALF; x++) {
            for (int z = -WALL_HALF; z <= WALL_HALF; z++) {
                m.set(anchor.getX() + x, anchor.getY() - 1, anchor.getZ() + z);
                BlockState s = level.getBlockState(m);
                if (s.is(Blocks.FARMLAND) || s.is(Blocks.DIRT_PATH) || s.is(BlockTags.CROPS)) count++;
            }
        }
        return count >= CAMP_FARMLAND_HEAVY;
    }

    // Logging is disabled: messages are discarded.
    private static void log(String msg) {}

    private static String blockName(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).getPath();
    }

    /** Compact "(x, y, z)" form for log lines. */
    private static String coords(BlockPos p) {
        return "(" + p.getX() + ", " + p.getY() + ", " + p.getZ() + ")";
    }
}
