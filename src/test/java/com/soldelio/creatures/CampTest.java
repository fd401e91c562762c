/*
 * Server tests for hobgoblin and gnoll king camps: founding, building cell by cell, site checks
 * that abandon or pause a build, persistence across a restart, the follower and king goals, and
 * the KingCamp gate helpers. Each test builds a grass world with world(), spawns a king and
 * followers with camp() and follower(), advances time with tick(), and reads the saved camp record
 * with rec(). The gnoll flag picks the entity types camp() and follower() spawn, so a test must
 * set it before calling them.
 */
package com.soldelio.creatures;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.soldelio.creatures.entity.*;
import com.soldelio.creatures.registry.ModEntities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class CampTest {
    private static final BlockPos A = new BlockPos(0, 64, 0);
    private MinecraftServer server;
    private ServerLevel level;
    /**
     * When false, camp() spawns a hobgoblin and follower() spawns goblins; when true, a gnoll king
     * and gnolls.
     */
    private boolean gnoll;

    /**
     * Replaces server and level on every call, which lets one test method run several worlds in a
     * row; the seed is fixed at 7 so each run uses the same seed.
     */
    private void world(Path dir, int radius) {
        server = TestWorld.server(dir);
        level = server.overworld();
        level.setSeed(7);
        TestWorld.grass(level, radius);
    }

    /** A king at (ox+3, oz+3), anchored at (ox, 64, oz) if asked, with followers in a row 5 blocks out. */
    private CampKing camp(int ox, int oz, int followers, boolean anchored) {
        // The spawned entity is cast to CampKing, so both king types must implement it.
        CampKing king = (CampKing) (gnoll ? ModEntities.GNOLL_KING : ModEntities.HOBGOBLIN).spawn(level,
                new BlockPos(ox + 3, 64, oz + 3), EntitySpawnReason.MOB_SUMMONED);
        if (anchored) king.setCampAnchor(new BlockPos(ox, 64, oz));
        // Followers stand in a row at z = oz - 5, two blocks apart: with ox 0 and five followers,
        // at x -5, -3, -1, 1 and 3.
        for (int i = 0; i < followers; i++) follower(ox - 5 + 2 * i, oz - 5);
        return king;
    }

    private Mob follower(int x, int z) {
        return (gnoll ? ModEntities.GNOLL : ModEntities.GOBLIN).spawn(level, new BlockPos(x, 64, z),
                EntitySpawnReason.MOB_SUMMONED);
    }

    /**
     * The tests read a null result as "no record for this anchor".
     */
    private CampSavedData.Camp rec(CampKing king) {
        return CampSavedData.get(level).getCamp(king.getCampAnchor());
    }

    /**
     * y is an offset from 64 here, while put() takes an absolute y.
     */
    private Block at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, 64 + y, z)).getBlock();
    }

    private void put(Block block, int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private void tick(int ticks) {
        TestWorld.tick(server, ticks);
    }

    /**
     * Horizontal distance from the center of block A, at (0.5, 0.5).
     */
    private static double flat(Mob m) {
        return Math.hypot(m.getX() - 0.5, m.getZ() - 0.5);
    }

    @Test
    void kingFoundsCampAtHisFortiethTick() {
        world(null, 40);
        CampKing king = camp(0, 0, 5, false);
        // After 39 ticks there is still no anchor; one more tick sets it within 12 blocks of the
        // king's spawn at (3, 64, 3).
        tick(39);
        assertNull(king.getCampAnchor());
        tick(1);
        assertTrue(king.getCampAnchor().distSqr(new BlockPos(3, 64, 3)) < 12 * 12);
        assertTrue(((Mob) king).isPersistenceRequired());
    }

    @Test
    void noCampWithFewFollowersNearVillageOrNearCamp() {
        // Case 0 has only four followers, case 1 has a village 50 blocks east, and case 2 has an
        // existing camp 60 blocks east; none of them founds a camp within 120 ticks.
        for (int c = 0; c < 3; c++) {
            world(null, 40);
            if (c == 1) level.addVillage(new BlockPos(50, 64, 0));
            if (c == 2) CampSavedData.get(level).createCamp(new BlockPos(60, 64, 0), CampFaction.GOBLIN);
            CampKing king = camp(0, 0, c == 0 ? 4 : 5, false);
            tick(120);
            assertNull(king.getCampAnchor(), "case " + c);
        }
    }

    @Test
    void campGoesUpOneCellEvery40Ticks() {
        world(null, 30);
        // Short grass on one of the wall cells; the wall checks below expect cobblestone there, so
        // the build has to replace it.
        put(SHORT_GRASS, 1, 64, -2);
        CampKing king = camp(0, 0, 5, true);
        // Each 40-tick step must raise placed by exactly one until it equals the blueprint size.
        for (int i = 1; i <= CampBuild.blueprintSize(); i++) {
            tick(40);
            assertEquals(i, rec(king).placed);
        }
        assertTrue(rec(king).complete);
        assertEquals(CAMPFIRE, at(0, 0, 0));
        for (int y = 0; y <= 3; y++) {
            assertEquals(List.of(OAK_LOG, OAK_LOG, AIR), List.of(at(2, y, 2), at(-2, y, -2), at(0, y, 2)));
        }
        Set<Block> walls = new HashSet<>();
        // The nine wall cells, x -1..1 and y 0..2 on z = -2, must use both cobblestone kinds and
        // nothing else.
        for (int i = 0; i < 9; i++) walls.add(at(i % 3 - 1, i / 3, -2));
        assertEquals(Set.of(COBBLESTONE, MOSSY_COBBLESTONE), walls);
        assertEquals(List.of(OAK_PLANKS, OAK_PLANKS), List.of(at(1, 3, -2), at(-2, 3, 0)));
    }

    @Test
    void gnollKingBuildsWithAcaciaAndHay() {
        gnoll = true;
        world(null, 30);
        CampKing king = camp(0, 0, 5, true);
        tick(40 * CampBuild.blueprintSize());
        assertTrue(rec(king).complete);
        assertEquals(List.of(ACACIA_LOG, ACACIA_PLANKS, HAY_BLOCK), List.of(at(-2, 3, 2), at(2, 1, 0), at(0, 3, -2)));
    }

    @Test
    void buildWaitsForFollowersLaysFoundationAndSkipsBlockedCell() {
        world(null, 30);
        // Hollows out the block under the corner post at (2, 64, 2) and sets dirt below it, so the
        // build must lay a foundation stone at y 63 before the log.
        put(AIR, 2, 63, 2);
        put(DIRT, 2, 62, 2);
        CampKing king = camp(0, 0, 4, true);
        tick(120);
        assertNull(rec(king));
        // A fifth follower lets building start, and the foundation counts as the first cursor
        // step.
        Mob fifth = follower(5, -5);
        tick(80);
        assertEquals(1, rec(king).cursor);
        assertTrue(List.of(COBBLESTONE, MOSSY_COBBLESTONE).contains(at(2, -1, 2)));
        tick(40);
        assertEquals(OAK_LOG, at(2, 0, 2));
        // With only four followers again, the cursor holds at 2 for 120 ticks.
        fifth.discard();
        tick(120);
        assertEquals(2, rec(king).cursor);
        follower(5, -5);
        tick(120);
        assertEquals(5, rec(king).cursor);
        // An AI-less goblin on (2, 64, -2) blocks the next cell. After nine tries over 360 ticks
        // the cursor is still 5 with cellAttempts 9; the next try moves the cursor to 6 and leaves
        // that cell air.
        follower(2, -2).setNoAi(true);
        tick(40 * 9);
        assertEquals(List.of(5, 9), List.of(rec(king).cursor, rec(king).cellAttempts));
        tick(40);
        assertEquals(6, rec(king).cursor);
        assertEquals(AIR, at(2, 0, -2));
    }

    @Test
    void siteChecksAbandonForGoodOrWait() {
        // Case 0 puts a chest 8 blocks off, case 1 puts ten farmland blocks under the site, and
        // case 2 has a village 30 blocks away; each abandons the build with no record and no
        // campfire.
        for (int c = 0; c < 3; c++) {
            world(null, 30);
            if (c == 0) put(CHEST, 8, 64, 8);
            for (int i = 0; i < 10 && c == 1; i++) put(FARMLAND, i % 5 - 2, 63, i / 5 - 2);
            if (c == 2) level.addVillage(new BlockPos(30, 64, 0));
            CampKing king = camp(0, 0, 5, true);
            tick(200);
            assertTrue(king.isCampBuildAbandoned(), "case " + c);
            assertNull(rec(king));
            assertEquals(AIR, at(0, 0, 0));
        }
        world(null, 30);
        CampKing king = camp(0, 0, 5, true);
        tick(80);
        // A barrel that appears after 80 ticks and is gone 40 ticks later still leaves the record
        // abandoned, with the cursor stuck at 2.
        put(BARREL, -11, 64, 0);
        tick(40);
        put(AIR, -11, 64, 0);
        tick(200);
        assertEquals(List.of(true, 2), List.of(rec(king).abandoned, rec(king).cursor));

        // Three camps 70 blocks from the origin are active within 128 of a fourth at (0, 40),
        // which gets no record; once the eastern camp's goblins are removed, the fourth places its
        // first cell within 40 ticks.
        world(null, 100);
        camp(-70, 0, 5, true);
        camp(0, -70, 5, true);
        camp(70, 0, 5, true);
        tick(40);
        CampKing fourth = camp(0, 40, 5, true);
        tick(200);
        assertNull(rec(fourth));
        assertEquals(3, CampSavedData.get(level).activeCampCountNear(level, fourth.getCampAnchor(), 128));
        level.getEntitiesOfClass(GoblinEntity.class, new AABB(new BlockPos(70, 64, 0)).inflate(20)).forEach(Mob::discard);
        tick(40);
        assertEquals(1, rec(fourth).placed);
    }

    @Test
    void campRecordSurvivesRestartAndBuildingGoesOn() throws Exception {
        Path dir = Files.createTempDirectory("camp");
        world(dir, 30);
        camp(0, 0, 5, true);
        tick(200);
        follower(2, -2).setNoAi(true);
        tick(80);
        server.saveAll();
        server = TestWorld.server(dir);
        level = server.overworld();
        CampSavedData.Camp c = CampSavedData.get(level).getCamp(A);
        assertEquals(List.of("goblin", 5, 5, false, false, 7, 2),
                List.of(c.faction, c.cursor, c.placed, c.complete, c.abandoned, c.attempts, c.cellAttempts));
        assertEquals(A, level.getEntitiesOfClass(HobgoblinEntity.class, new AABB(A).inflate(12)).get(0).getCampAnchor());
        level.getEntitiesOfClass(GoblinEntity.class, new AABB(new BlockPos(2, 64, -2)), Mob::isNoAi).forEach(Mob::discard);
        tick(40);
        assertEquals(6, c.cursor);
        assertEquals(List.of(CAMPFIRE, OAK_LOG), List.of(at(0, 0, 0), at(2, 0, -2)));
    }

    @Test
    void goalsRingFollowersLeashStraysAndKeepKingNear() {
        world(null, 60);
        Mob king = (Mob) camp(30, -3, 0, false);
        ((CampKing) king).setCampAnchor(A);
        Mob inside = follower(1, 1), far = follower(-10, 0), stray = follower(0, -30);
        tick(300);
        assertTrue(flat(inside) > 3.5 && flat(far) < 7 && flat(stray) < 7);
        for (int t = 0; t < 300; t++) {
            server.tick();
            assertTrue(flat(king) <= 16);
        }
        CampSavedData.get(level).createCamp(A, CampFaction.GOBLIN).complete = true;
        stray.snapTo(0.5, 64, -30);
        tick(300);
        assertTrue(flat(stray) <= 16);
    }

    @Test
    void gates() {
        world(null, 40);
        CampKing king = camp(17, 0, 0, false);
        king.setCampAnchor(A);
        for (int i = 0; i < 5; i++) follower(5, i).setNoAi(true);
        assertFalse(KingCamp.nearCappedCamp(level, GoblinEntity.class, 0.5, 64, 0.5));
        follower(5, 5).setNoAi(true);
        assertTrue(KingCamp.nearCappedCamp(level, GoblinEntity.class, 0.5, 64, 0.5));
        assertFalse(KingCamp.nearCappedCamp(level, GoblinEntity.class, 13.5, 64, 0.5));
        BlockPos near = new BlockPos(63, 64, 0);
        assertTrue(KingCamp.nearExistingCamp(level, near, 64, null));
        assertFalse(KingCamp.nearExistingCamp(level, near, 64, (Mob) king));
        assertFalse(KingCamp.nearExistingCamp(level, new BlockPos(65, 64, 0), 64, null));
        assertTrue(KingCamp.isBuilding(level, king));
        CampSavedData.Camp c = CampSavedData.get(level).createCamp(A, CampFaction.GOBLIN);
        assertTrue(KingCamp.isBuilding(level, king));
        c.abandoned = true;
        assertFalse(KingCamp.isBuilding(level, king));
        king.setCampAnchor(null);
        assertFalse(KingCamp.isBuilding(level, king));
    }
}
