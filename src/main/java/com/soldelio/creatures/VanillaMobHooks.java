/*
 * Turns some vanilla hostiles against the mod's gnolls when they load. onEntityLoad keeps only
 * zombies, skeletons, witches and spiders. It reaches each mob's target selector through the mixin
 * accessor and adds a visibility-checked gnoll-targeting goal at priority 3. Witches also get a
 * priority-0 goal that drops any goblin target. Goals aren't saved but this hook runs on every
 * load, so both additions first check that the goal is absent.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.mixin.MobTargetSelectorAccessor;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Ao um mob vanilla entrar no mundo: hostilidade contra as criaturas do mod.
 *
 * Zombies/esqueletos/bruxas/aranhas ganham um goal de caça a gnolls na prioridade 3;
 * bruxas também ganham uma trégua com goblins.
 */
public final class VanillaMobHooks {

    /** Prioridade do goal de caça a Gnoll. */
    private static final int HUNT_PRIORITY = 3;

    private VanillaMobHooks() {
    }

    /** Calls onEntityLoad for every entity joining a server level. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) {
                onEntityLoad(event.getEntity(), level);
            }
        });
    }

    /**
     * Hook de entrada no mundo: monta os goals de alvo do mob se for um alvo válido.
     */
    public static void onEntityLoad(Entity entity, ServerLevel level) {
        // instanceof also admits subclasses. Husks and drowned pass as zombies, strays as
        // skeletons, and cave spiders as spiders.
        if (!(entity instanceof Zombie)
            && !(entity instanceof AbstractSkeleton)
            && !(entity instanceof Witch)
            && !(entity instanceof Spider)) {
            return;
        }
        // This cast cannot fail, since all four accepted types are Mob subclasses.
        Mob mob = (Mob)entity;
        GoalSelector targets = ((MobTargetSelectorAccessor) mob).jrhcreatures$getTargetSelector();
        // Without this check, each reload would add another hunt goal alongside the existing ones.
        if (!hasGoal(targets, GnollHunterGoal.class)) {
            targets.addGoal(HUNT_PRIORITY, new GnollHunterGoal(mob));
        }
        // Bruxa não mira goblins.
        if (mob instanceof Witch witch && !hasGoal(targets, WitchGoblinTruceGoal.class)) {
            targets.addGoal(0, new WitchGoblinTruceGoal(witch));
        }

    }

    /**
     * A linear scan of the registered goals. isInstance matches subclasses of cls as well.
     */
    private static boolean hasGoal(GoalSelector selector, Class<? extends Goal> cls) {
        for (var wrapped : selector.getAvailableGoals()) {
            if (cls.isInstance(wrapped.getGoal())) {
                return true;
            }
        }
        return false;
    }

    static class GnollHunterGoal extends NearestAttackableTargetGoal<GnollEntity> {
        GnollHunterGoal(Mob mob) {
            // The true argument is mustSee, so a gnoll must be visible before it can become the
            // target.
            super(mob, GnollEntity.class, true);
        }
    }
    /** Desliga a agressão bruxa->goblin: se o alvo da bruxa for um goblin, o alvo é limpo. */
    static class WitchGoblinTruceGoal extends Goal {
        private final Witch witch;

        WitchGoblinTruceGoal(Witch witch) {
            this.witch = witch;
            // The TARGET flag lets this goal compete with the witch's other targeting goals.
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            return this.witch.getTarget() instanceof GoblinEntity;
        }

        @Override
        public void start() {
            this.witch.setTarget(null);
        }

        @Override
        public boolean canContinueToUse() {
            // Returning false stops the goal right after start(), freeing the TARGET flag. It
            // fires again whenever a goblin is targeted.
            return false;
        }
    }
}
