// Stand-in for the host: LookAtPlayerGoal, looks at the nearest entity of a class within a distance.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.setFlags(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Checks on every call here; Minecraft's goal only starts on a small random chance and
        // then looks for a limited random time.
        if (this.mob.getTarget() != null) {
            return false;
        }
        this.lookAt = null;
        double bestSq = (double) this.lookDistance * this.lookDistance;
        for (LivingEntity e : this.mob.level().players()) {
            if (this.lookAtType.isInstance(e) && e.isAlive() && this.mob.distanceToSqr(e) <= bestSq) {
                bestSq = this.mob.distanceToSqr(e);
                this.lookAt = e;
            }
        }
        if (this.lookAt == null) {
            for (LivingEntity e : this.mob.level().getEntitiesOfClass(this.lookAtType,
                    this.mob.getBoundingBox().inflate(this.lookDistance))) {
                if (e != this.mob && e.isAlive() && this.mob.distanceToSqr(e) <= bestSq) {
                    bestSq = this.mob.distanceToSqr(e);
                    this.lookAt = e;
                }
            }
        }
        return this.lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.lookAt != null && this.lookAt.isAlive() && this.mob.getTarget() == null
                && this.mob.distanceToSqr(this.lookAt) <= (double) this.lookDistance * this.lookDistance;
    }

    @Override
    public void stop() {
        this.lookAt = null;
    }

    @Override
    public void tick() {
        if (this.lookAt != null) {
            this.mob.getLookControl().setLookAt(this.lookAt);
        }
    }
}
