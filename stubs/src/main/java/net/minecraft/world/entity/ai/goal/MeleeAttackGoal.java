// Stand-in for the host: MeleeAttackGoal, chases the target and hits it when in reach, once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        // Vanilla also requires a path to the target or the target already within reach before the
        // goal starts; this stub checks only the target.
        return target != null && target.isAlive() && this.mob.canAttack(target);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive() && this.mob.canAttack(target)
                && (this.followingTargetEvenIfNotSeen || this.mob.hasLineOfSight(target)
                        || !this.mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        this.mob.getNavigation().moveTo(this.mob.getTarget(), this.speedModifier);
        // Vanilla start also marks the mob aggressive and stop clears that flag; this stub does
        // neither.
        this.ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        this.mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) {
            return;
        }
        this.mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        double reach = 1.0 + (this.mob.getBbWidth() + target.getBbWidth()) / 2.0;
        if (this.mob.distanceToSqr(target) <= reach * reach) {
            this.mob.getNavigation().stop();
            if (this.ticksUntilNextAttack == 0 && this.mob.hasLineOfSight(target)
                    && this.mob.level() instanceof ServerLevel level) {
                this.ticksUntilNextAttack = ATTACK_INTERVAL;
                this.mob.swing(InteractionHand.MAIN_HAND);
                this.mob.doHurtTarget(level, target);
            }
        } else if (this.followingTargetEvenIfNotSeen || this.mob.hasLineOfSight(target)) {
            this.mob.getNavigation().moveTo(target, this.speedModifier);
        }
    }
}
