/*
 * Exercises the goblin, gnoll, hobgoblin and gnoll king mobs on an in-process server made by
 * TestWorld. Every test first calls start, which replaces the shared server and level fields. It
 * then spawns mobs with at, or with still when they must not move, and advances time before
 * checking targets, distances, attributes, sounds and saved fields. The leaders helper drives the
 * leader spawners by seeding groups of three minis and counting the leaders that appear over a
 * long run.
 */
package com.soldelio.creatures;

import static com.soldelio.creatures.registry.ModEntities.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.soldelio.creatures.entity.*;
import com.soldelio.creatures.registry.ModSounds;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreaturesTest {
    MinecraftServer server;
    ServerLevel level;

    void start(Path dir) {
        server = TestWorld.server(dir);
        level = server.overworld();
        level.setSeed(4);
        TestWorld.grass(level, 100);
    }

    <T extends Mob> T at(EntityType<T> type, double x, double z) {
        // BlockPos.containing floors x and z, so a mob lands in the block column holding the given
        // point, always at height 64, with the COMMAND reason.
        return type.spawn(level, BlockPos.containing(x, 64, z), EntitySpawnReason.COMMAND);
    }

    <T extends Mob> T still(EntityType<T> type, double x, double z) {
        T mob = at(type, x, z);
        // With AI off the mob stays where it was placed and acts on nothing, so tests use it as a
        // fixed leader, anchor or victim.
        mob.setNoAi(true);
        return mob;
    }

    void tick(int n) {
        TestWorld.tick(server, n);
    }

    static double speed(Mob m) {
        return m.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    ServerPlayer player(double x, double z, Item item, int count) {
        ServerPlayer p = new ServerPlayer(level, "Steve");
        p.snapTo(x, 64, z, 0, 0);
        level.addFreshEntity(p);
        p.setItemInHand(MAIN_HAND, new ItemStack(item, count));
        return p;
    }

    /** Three minis per group at x0; counts leaders over 40 scans, each removed after its scan. */
    <K extends Mob> int leaders(EntityType<? extends Mob> mini, EntityType<K> king, double... x0) {
        for (double x : x0) {
            // Minis sit at x, x+3 and x+6 with z 0, 1, 0, so the middle one at x+3 is the centre;
            // persistence keeps them from despawning over the long run.
            for (int i = 0; i < 3; i++) at(mini, x + 3 * i, i % 2).setPersistenceRequired();
        }
        int made = 0;
        // 4000 ticks give the 40 scans, because a leader may appear only when game time is a
        // multiple of 100.
        for (int t = 0; t < 4000; t++) {
            server.tick();
            List<K> kings = level.getEntities(king, e -> true);
            // Each leader is discarded on the tick it is seen, so a non-empty list means it was
            // just made; there may be at most one, even with two groups.
            assertTrue(kings.size() <= 1 && (kings.isEmpty() || level.getGameTime() % 100 == 0));
            for (K k : kings) {
                // on the mini nearest the centre
                assertTrue(k.isPersistenceRequired() && (k.blockPosition().getX() - 3) % 90 == 0);
                // Removing the leader lets a later scan make another, so the count reflects the
                // odds per scan instead of stopping after the first.
                k.discard();
                made++;
            }
        }
        return made;
    }

    @Test
    void hobgoblinSpawnerAboutHalfTheScans() {
        start(null);
        // With 40 scans, an expected 20 and a tolerance of 8 accept anything from 12 to 28
        // leaders.
        assertEquals(20, leaders(GOBLIN, HOBGOBLIN, 0), 8);
    }

    @Test
    void gnollKingSpawnerAboutHalfTheScans() {
        start(null);
        assertEquals(20, leaders(GNOLL, GNOLL_KING, 0), 8);
    }

    @Test
    void spawnerRules() {
        start(null);
        // Two groups 90 blocks apart must together pass 20, the figure one group is expected to
        // reach, so a leader made for one group does not stop the other.
        assertTrue(leaders(GOBLIN, HOBGOBLIN, 0, 90) > 20);
        // None with a leader 40 off (its region) or 15 off (its pack), nor in the nether.
        for (double d : new double[] {40, 15, 0}) {
            start(null);
            if (d == 0) level = server.getLevel(Level.NETHER);
            for (int i = 0; i < 3; i++) {
                still(GOBLIN, i * 2, 0);
                still(GNOLL, i * 2, 4);
            }
            // The pre-placed leader sits d blocks along x from minis at x 0, 2 and 4; with one
            // that close the count must stay at exactly one.
            if (d != 0) still(HOBGOBLIN, d, 0);
            if (d != 0) still(GNOLL_KING, d, 4);
            tick(1000);
            assertEquals(d == 0 ? 0 : 1, level.getEntities(HOBGOBLIN, e -> true).size());
            assertEquals(d == 0 ? 0 : 1, level.getEntities(GNOLL_KING, e -> true).size());
        }
    }

    @Test
    void goblinFollowsSharesTargetsDefendsWitchesArmed() {
        start(null);
        HobgoblinEntity hob = still(HOBGOBLIN, 0, 0);
        GoblinEntity g = at(GOBLIN, 12, 0);
        tick(200);
        // The free goblin starts 12 blocks out and after 200 ticks must have settled about 2.9
        // blocks from the motionless hobgoblin.
        assertEquals(2.9, g.distanceTo(hob), 0.1);
        ItemStack w = g.getMainHandItem();
        assertTrue(w.is(Items.STONE_SWORD) || w.is(Items.STONE_SPEAR));
        assertTrue(w.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().isEmpty());
        assertEquals(0f, g.getDropChance(EquipmentSlot.MAINHAND));

        Mob zombie = still(EntityTypes.ZOMBIE, 0, -40);
        hob.setTarget(zombie);
        tick(12);
        assertSame(zombie, g.getTarget());

        Mob witch = still(EntityTypes.WITCH, 60, 60);
        Mob spider = still(EntityTypes.SPIDER, 60, 80);
        GoblinEntity guard = at(GOBLIN, 64, 60);
        witch.hurtServer(level, level.damageSources().mobAttack(spider), 1);
        tick(12);
        assertSame(spider, guard.getTarget());
        // When the late goblin spawns, 112 ticks have passed since the hit, beyond 100 ticks,
        // which is 5 seconds at 20 ticks a second.
        tick(100);
        GoblinEntity late = at(GOBLIN, 56, 60);
        tick(12);
        assertNull(late.getTarget(), "an attack older than 5 seconds is forgotten");
    }

    @Test
    void gnollPacifiedUntilAPlayerHurtsIt() {
        start(null);
        GnollEntity gnoll = at(GNOLL, 0, 0);
        ServerPlayer p = player(0, 6, Items.BEEF, 3);
        tick(2);
        assertSame(p, gnoll.getTarget());
        p.interactOn(gnoll, MAIN_HAND);
        assertTrue(gnoll.isPacified());
        assertNull(gnoll.getTarget());
        p.interactOn(gnoll, MAIN_HAND);
        // The stack started at 3, so 2 left means the first feeding used one item and the second,
        // on an already pacified gnoll, used none.
        assertEquals(2, p.getMainHandItem().getCount(), "one used, a second feeding does nothing");
        tick(20);
        gnoll.setTarget(p);
        assertNull(gnoll.getTarget());
        // Damage from that player ends the pacified state, after which the gnoll targets them
        // again.
        gnoll.hurtServer(level, level.damageSources().playerAttack(p), 1);
        tick(2);
        assertFalse(gnoll.isPacified());
        assertSame(p, gnoll.getTarget());
    }

    @Test
    void gnollKingHoldsFollowersStragglersGo() {
        start(null);
        still(GNOLL_KING, 60, 0);
        GnollEntity follower = at(GNOLL, 40, 0);
        GnollEntity straggler = at(GNOLL, -60, 0);
        // The follower is 20 blocks from the king and the straggler 120. The straggler outlasts
        // 1250 ticks but is gone by 1300, while the follower, made persistent, stays.
        tick(1250);
        assertTrue(follower.isPersistenceRequired());
        assertFalse(straggler.isRemoved());
        tick(50);
        assertTrue(straggler.isRemoved());
        assertFalse(follower.isRemoved());
    }

    @Test
    void savedFieldsSurviveARestart(@TempDir Path dir) {
        start(dir);
        HobgoblinEntity hob = at(HOBGOBLIN, 5, 5);
        hob.setCampAnchor(new BlockPos(7, 64, 9));
        hob.setCampBuildAbandoned(true);
        at(GNOLL_KING, 60, 0).setCampAnchor(new BlockPos(60, 64, 3));
        GnollEntity fed = at(GNOLL, -60, 40);
        player(-60, 46, Items.MUTTON, 1).interactOn(fed, MAIN_HAND);
        server.saveAll();
        // A second server on the same directory loads what saveAll wrote, so only fields the
        // entities save and load are checked below.
        ServerLevel again = TestWorld.server(dir).overworld();
        HobgoblinEntity h = again.getEntities(HOBGOBLIN, e -> true).get(0);
        assertEquals(new BlockPos(7, 64, 9), h.getCampAnchor());
        assertTrue(h.isCampBuildAbandoned());
        GnollKingEntity k = again.getEntities(GNOLL_KING, e -> true).get(0);
        assertEquals(new BlockPos(60, 64, 3), k.getCampAnchor());
        assertTrue(again.getEntities(GNOLL, e -> true).get(0).isPacified());
    }

    @Test
    void sunDamageSoundAndFeedingRules() {
        start(null);
        level.setDayTime(1000);
        GoblinEntity goblin = at(GOBLIN, 0, 0);
        GnollEntity gnoll = at(GNOLL, 40, 0);
        assertTrue(gnoll.getMainHandItem().is(Items.IRON_SWORD));
        assertEquals(0f, gnoll.getDropChance(EquipmentSlot.MAINHAND));
        server.tick();
        // At day time 1000 the goblin moves at 0.115 in open daylight, half the 0.23 it gets once
        // a stone block four above shades it.
        assertEquals(0.115, speed(goblin), 1e-9);
        assertEquals(0.125, speed(gnoll), 1e-9);
        level.setBlock(goblin.blockPosition().above(4), Blocks.STONE.defaultBlockState(), 3);
        server.tick();
        assertEquals(0.23, speed(goblin), 1e-9);
        level.setDayTime(13000);
        server.tick();
        assertEquals(0.25, speed(gnoll), 1e-9);

        for (Mob m : List.of(goblin, gnoll)) {
            m.hurtServer(level, level.damageSources().inWall(), 3);
            m.hurtServer(level, level.damageSources().campfire(), 3);
            m.hurtServer(level, level.damageSources().fall(), 3);
            // Three 3-point hits from wall, campfire and fall sources leave the mob exactly 3
            // below max, so only one hit's worth of damage lands.
            assertEquals(m.getMaxHealth() - 3, m.getHealth());
        }

        Mob a = at(EntityTypes.ZOMBIE, 90, 90);
        level.sounds.clear();
        goblin.setTarget(a);
        goblin.setTarget(at(EntityTypes.ZOMBIE, 90, 95));
        gnoll.setTarget(a);
        // The goblin's second setTarget only switches from one zombie to another and adds no
        // sound, so each mob plays one aggro sound.
        assertEquals(List.of(ModSounds.GOBLIN_AGGRO, ModSounds.GNOLL_AGGRO), level.sounds, "only a fresh target");

        ServerPlayer p = player(30, 30, Items.AIR, 0);
        for (Item meat : List.of(Items.PORKCHOP, Items.CHICKEN, Items.RABBIT, Items.COD, Items.BEEF)) {
            // Only the beef round runs with instabuild, which is why beef pacifies yet leaves both
            // items in hand.
            p.getAbilities().instabuild = meat == Items.BEEF;
            GnollEntity g = at(GNOLL, 30, 34);
            p.setItemInHand(MAIN_HAND, new ItemStack(meat, 2));
            p.interactOn(g, MAIN_HAND);
            assertEquals(meat != Items.COD, g.isPacified(), meat.toString());
            // Porkchop, chicken and rabbit pacify and use one of the two items; cod neither
            // pacifies nor uses any.
            assertEquals(meat == Items.COD || meat == Items.BEEF ? 2 : 1, p.getMainHandItem().getCount());
        }
    }
}
