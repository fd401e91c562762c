/*
 * Checks behaviour added to vanilla mobs: a GnollHunterGoal on several hostile types but not the
 * creeper, a witch giving up a goblin target but keeping a player, and a truce between a lich and
 * zombies bound with LichBinding. The hunter goal and the truce are checked again after a save and
 * reload. add creates each entity with the MOB_SUMMONED reason and adds it at height 64.
 * targetGoals inspects a mob's target selector through the mixin accessor.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.mixin.MobTargetSelectorAccessor;
import com.soldelio.creatures.registry.ModEntities;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HooksTest {
    /**
     * The hostile types expected to gain one hunter goal; the creeper is the type that must not.
     */
    private static final List<EntityType<? extends Mob>> HUNTERS = List.of(
            EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.CAVE_SPIDER, EntityTypes.WITCH);

    private static ServerLevel level(MinecraftServer server) {
        ServerLevel level = server.overworld();
        level.setSeed(6);
        TestWorld.grass(level, 30);
        return level;
    }

    private static <T extends Entity> T add(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        entity.setPos(x, 64, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The priorities of the target goals of the given class. */
    private static List<Integer> targetGoals(Mob mob, Class<? extends Goal> cls) {
        // Gives one entry per matching goal, so List.of(3) means exactly one such goal at priority
        // 3 and an empty list means none.
        return ((MobTargetSelectorAccessor) mob).jrhcreatures$getTargetSelector().getAvailableGoals().stream()
                .filter(w -> cls.isInstance(w.getGoal())).map(WrappedGoal::getPriority).toList();
    }

    @Test
    void vanillaHostilesHuntGnollsAfterJoiningAndReloading(@TempDir Path dir) {
        MinecraftServer server = TestWorld.server(dir);
        ServerLevel level = level(server);
        for (int i = 0; i < HUNTERS.size(); i++) {
            Mob mob = add(level, HUNTERS.get(i), i * 6, 0);
            // Each hunter has the goal right after joining, before any tick; a gnoll is then
            // placed 10 blocks from it.
            assertEquals(List.of(3), targetGoals(mob, VanillaMobHooks.GnollHunterGoal.class), mob.toString());
            add(level, ModEntities.GNOLL, i * 6, 10);
        }
        Mob creeper = add(level, EntityTypes.CREEPER, -20, 0);
        assertEquals(List.of(), targetGoals(creeper, VanillaMobHooks.GnollHunterGoal.class));
        // One server tick is enough for every hunter to pick a gnoll as target, while the creeper
        // picks nothing.
        server.tick();
        for (EntityType<? extends Mob> type : HUNTERS) {
            assertInstanceOf(GnollEntity.class, level.getEntities(type, e -> true).get(0).getTarget(), type.toString());
        }
        assertNull(creeper.getTarget());

        server.saveAll();
        // Reloaded mobs are rebuilt from saved data, so the same single priority-3 goal must be
        // attached again when they join the new level.
        ServerLevel reloaded = TestWorld.server(dir).overworld();
        for (EntityType<? extends Mob> type : HUNTERS) {
            Mob mob = reloaded.getEntities(type, e -> true).get(0);
            assertEquals(List.of(3), targetGoals(mob, VanillaMobHooks.GnollHunterGoal.class), type.toString());
        }
        Mob creeperAgain = reloaded.getEntities(EntityTypes.CREEPER, e -> true).get(0);
        assertEquals(List.of(), targetGoals(creeperAgain, VanillaMobHooks.GnollHunterGoal.class));
    }

    @Test
    void witchDropsGoblinTargetButKeepsPlayer() {
        MinecraftServer server = TestWorld.server(null);
        ServerLevel level = level(server);
        Mob witch = add(level, EntityTypes.WITCH, 0, 0);
        witch.setTarget(add(level, ModEntities.GOBLIN, 5, 0));
        server.tick();
        // A single tick clears the witch's goblin target.
        assertNull(witch.getTarget());

        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.snapTo(0, 64, 5, 0, 0);
        level.addFreshEntity(player);
        witch.setTarget(player);
        server.tick();
        server.tick();
        // After two ticks the witch still targets the player, so only the goblin target is
        // dropped.
        assertSame(player, witch.getTarget());
    }

    @Test
    void boundSummonsAndTheLichCannotHurtEachOther() {
        MinecraftServer server = TestWorld.server(null);
        ServerLevel level = level(server);
        LichEntity lich = add(level, ModEntities.LICH, 0, 0);
        Zombie[] summons = new Zombie[4];
        for (int i = 0; i < summons.length; i++) {
            summons[i] = add(level, EntityTypes.ZOMBIE, 3 + i, 0);
            LichBinding.bind(summons[i]);
        }
        Zombie a = summons[0], b = summons[1], c = summons[2], d = summons[3];
        var damage = level.damageSources();
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.snapTo(0, 64, 8, 0, 0);
        level.addFreshEntity(player);

        // Between the lich and a summon, either way: cancelled.
        lich.hurtServer(level, damage.mobAttack(a), 5);
        a.hurtServer(level, damage.mobAttack(lich), 5);
        // Zombie max health is 20, so 20 here and a full lich mean neither hit landed.
        assertEquals(lich.getMaxHealth(), lich.getHealth());
        assertEquals(20, a.getHealth());
        // A player's hit on either, fall damage, and summon against summon: through.
        lich.hurtServer(level, damage.playerAttack(player), 8);
        a.hurtServer(level, damage.playerAttack(player), 5);
        b.hurtServer(level, damage.fall(), 3);
        c.hurtServer(level, damage.mobAttack(d), 2);
        d.hurtServer(level, damage.mobAttack(c), 2);
        assertEquals(true, lich.getHealth() < lich.getMaxHealth());
        // Hits that go through subtract in full: a takes 5 to reach 15, b takes 3 fall damage to
        // reach 17, and c and d take 2 each to reach 18.
        assertEquals(15, a.getHealth());
        assertEquals(17, b.getHealth());
        assertEquals(18, c.getHealth());
        assertEquals(18, d.getHealth());
    }

    @Test
    void boundSummonKeepsItsTruceAfterReload(@TempDir Path dir) {
        MinecraftServer server = TestWorld.server(dir);
        ServerLevel level = level(server);
        add(level, ModEntities.LICH, 0, 0);
        // One zombie is bound and one is not, so after the reload they are told apart by the
        // summon tag alone.
        LichBinding.bind(add(level, EntityTypes.ZOMBIE, 4, 0));
        add(level, EntityTypes.ZOMBIE, -4, 0);
        server.saveAll();

        MinecraftServer again = TestWorld.server(dir);
        ServerLevel reloaded = again.overworld();
        LichEntity lich = reloaded.getEntities(ModEntities.LICH, e -> true).get(0);
        // Finding the bound zombie by LICH_SUMMON_TAG shows the tag survives the save.
        Zombie bound = reloaded.getEntities(EntityTypes.ZOMBIE,
                z -> z.entityTags().contains(LichBinding.LICH_SUMMON_TAG)).get(0);
        Zombie free = reloaded.getEntities(EntityTypes.ZOMBIE,
                z -> !z.entityTags().contains(LichBinding.LICH_SUMMON_TAG)).get(0);
        // The truce goal is back on the reloaded bound zombie, at priority 0.
        assertEquals(List.of(0), targetGoals(bound, LichBinding.SummonTruceGoal.class));
        bound.setTarget(lich);
        free.setTarget(lich);
        again.tick();
        // After one tick the bound zombie has dropped the lich as target, while the free one keeps
        // it.
        assertNull(bound.getTarget());
        assertSame(lich, free.getTarget());
    }
}
