/*
 * Stops a Lich and the mobs it summons from fighting each other. A string tag marks a summon. A
 * global incoming-damage listener cancels hits between a tagged entity and a LichEntity in either
 * direction. A target-selector goal also clears any Lich a summon targets. bind() tags the mob and
 * adds that goal when it is summoned. Tags are saved with the entity but goals are not, so
 * onEntityLoad adds the goal again on every load.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.mixin.MobTargetSelectorAccessor;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Vincula criaturas que o Lich invoca a ele: sem dano entre eles e truce de alvo. */
public final class LichBinding {

	/** Essa criatura foi invocada por um Lich — mantém truce com o Lich. */
	public static final String LICH_SUMMON_TAG = "jrhcreatures_lich_summon";

	private LichBinding() {
	}

	/**
	 * Liga a proteção mútua: cancela o dano entre o Lich e as criaturas marcadas com a tag.
	 */
	public static void register() {
		// Registering twice would add a second listener. That is harmless here, because both
		// listeners would only cancel the same event.
		NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, event -> {
			if (!allowDamage(event.getEntity(), event.getSource())) {
				event.setCanceled(true);
			}
		});
		NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
			if (event.getLevel() instanceof ServerLevel level) {
				onEntityLoad(event.getEntity(), level);
			}
		});
	}

	/**
	 * Damage with no causing entity, such as a fall or lava, always passes. For a projectile,
	 * getEntity is the shooter, so a summon's arrows also spare the Lich. Two tagged summons can
	 * still hurt each other, because only the pairing with a LichEntity is blocked.
	 */
	private static boolean allowDamage(LivingEntity entity, DamageSource source) {
		Entity attacker = source.getEntity();
		if (attacker == null) return true;
		if (entity.entityTags().contains(LICH_SUMMON_TAG) && attacker instanceof LichEntity) {
			return false;
		}
		if ((entity instanceof LichEntity) && attacker.entityTags().contains(LICH_SUMMON_TAG)) {
			return false;
		}
		return true;
	}

	/**
	 * Religa criaturas que já estavam marcadas ao carregarem no mundo.
	 */
	public static void onEntityLoad(Entity entity, ServerLevel level) {
		if (entity instanceof Mob mob && mob.entityTags().contains(LICH_SUMMON_TAG)) {
			addTruceGoal(mob);
		}
	}

	/**
	 * Liga uma invocação ao Lich: marca com a tag e dá truce.
	 */
	public static void bind(Mob minion) {
		minion.addTag(LICH_SUMMON_TAG);
		addTruceGoal(minion);
	}

	/**
	 * The scan for an existing SummonTruceGoal keeps repeated bind or load calls from stacking
	 * copies of the goal.
	 */
	private static void addTruceGoal(Mob mob) {
		GoalSelector targets = ((MobTargetSelectorAccessor) mob).jrhcreatures$getTargetSelector();
		boolean present = targets.getAvailableGoals().stream()
			.anyMatch(w -> w.getGoal() instanceof SummonTruceGoal);
		if (!present) {
			// Priority 0 makes this the highest-priority target goal, so it can cut in whenever a
			// Lich becomes the target.
			targets.addGoal(0, new SummonTruceGoal(mob));
		}
	}

	/** "Truce": a invocação nunca mira o próprio Lich; se o alvo for um Lich, o alvo é limpo. */
	static class SummonTruceGoal extends Goal {
		private final Mob summon;

		SummonTruceGoal(Mob summon) {
			this.summon = summon;
			// The TARGET flag places the goal in the target selector's flag locking alongside the
			// mob's other targeting goals.
			this.setFlags(EnumSet.of(Goal.Flag.TARGET));
		}

		@Override
		public boolean canUse() {
			return this.summon.getTarget() instanceof LichEntity;
		}

		@Override
		public void start() {
			this.summon.setTarget(null);
		}

		/**
		 * Returning false ends the goal right after start() clears the target, which releases the
		 * TARGET flag. The goal fires again the next time a Lich is targeted.
		 */
		@Override
		public boolean canContinueToUse() {
			return false;
		}
	}

}
