// Stand-in for the host: NearestAttackableTargetGoal, targets the nearest attackable entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Vanilla searches only on a random tenth of calls; this stub searches on every call.
        this.findTarget();
        return this.targetMob != null;
    }

    protected void findTarget() {
        double range = this.getFollowDistance();
        // Vanilla grows the box only 4 blocks vertically; this stub grows it by the full range.
        AABB box = this.mob.getBoundingBox().inflate(range, range, range);
        Set<LivingEntity> candidates = new LinkedHashSet<>(this.mob.level().getEntitiesOfClass(this.targetType, box));
        // Players may be kept apart from the other entities of a level.
        for (LivingEntity player : this.mob.level().players()) {
            if (this.targetType.isInstance(player) && box.intersects(player.getBoundingBox())) {
                candidates.add(player);
            }
        }
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            if (!this.canAttack(e)) {
                continue;
            }
            double d = this.mob.distanceToSqr(e);
            if (d < bestSq) {
                bestSq = d;
                best = e;
            }
        }
        this.targetMob = best;
    }

    @Override
    public void start() {
        this.mob.setTarget(this.targetMob);
        super.start();
    }
}
