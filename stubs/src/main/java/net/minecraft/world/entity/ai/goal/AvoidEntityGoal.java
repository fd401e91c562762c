// Stand-in for the host: AvoidEntityGoal, walks away from a visible entity of a class that comes too near.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
                           double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        this.toAvoid = null;
        double bestSq = (double) this.maxDist * this.maxDist;
        for (T e : this.mob.level().getEntitiesOfClass(this.avoidClass, this.mob.getBoundingBox().inflate(this.maxDist))) {
            double d = this.mob.distanceToSqr(e);
            if (e != this.mob && e.isAlive() && d <= bestSq && this.mob.hasLineOfSight(e)) {
                bestSq = d;
                this.toAvoid = e;
            }
        }
        return this.toAvoid != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.toAvoid != null && !this.mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Picks the speed once and heads straight away here; Minecraft's goal picks a random
        // reachable spot away and rechecks sprint or walk speed each tick.
        double dx = this.mob.getX() - this.toAvoid.getX();
        double dz = this.mob.getZ() - this.toAvoid.getZ();
        double len = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
        double far = this.maxDist + 2.0;
        double speed = len < 7.0 ? this.sprintSpeedModifier : this.walkSpeedModifier;
        this.mob.getNavigation().moveTo(this.toAvoid.getX() + dx / len * far, this.mob.getY(),
                this.toAvoid.getZ() + dz / len * far, speed);
    }

    @Override
    public void stop() {
        this.toAvoid = null;
        this.mob.getNavigation().stop();
    }
}
