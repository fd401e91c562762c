// Stand-in for the host: HurtByTargetGoal, targets the mob's last attacker and may alert its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] ignoreDamageFrom;
    private boolean alertSameType;
    private Class<?>[] toIgnoreAlert = new Class<?>[0];
    private int timestamp = Integer.MIN_VALUE;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        super(mob, true);
        this.ignoreDamageFrom = ignoreDamageFrom;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = this.mob.getLastHurtByMob();
        if (attacker == null || this.mob.getLastHurtByMobTimestamp() == this.timestamp) {
            return false;
        }
        for (Class<?> c : this.ignoreDamageFrom) {
            if (c.isInstance(attacker)) return false;
        }
        return attacker.isAlive() && this.mob.canAttack(attacker);
    }

    @Override
    public void start() {
        LivingEntity attacker = this.mob.getLastHurtByMob();
        this.targetMob = attacker;
        this.mob.setTarget(attacker);
        this.timestamp = this.mob.getLastHurtByMobTimestamp();
        if (this.alertSameType) {
            this.alertOthers(attacker);
        }
        // Vanilla raises the unseen memory to 300 ticks for this goal; here super.start keeps the
        // base 60.
        super.start();
    }

    protected void alertOthers(LivingEntity attacker) {
        double range = this.getFollowDistance();
        AABB box = this.mob.getBoundingBox().inflate(range, 10.0, range);
        for (Mob other : this.mob.level().getEntitiesOfClass(this.mob.getClass(), box)) {
            // Vanilla also skips mobs allied to the attacker; this stub makes no alliance check.
            if (other == this.mob || other.getClass() != this.mob.getClass() || other.getTarget() != null
                    || other == attacker || this.ignoredAlert(other)) {
                continue;
            }
            other.setTarget(attacker);
        }
    }

    private boolean ignoredAlert(Mob other) {
        for (Class<?> c : this.toIgnoreAlert) {
            if (c.isInstance(other)) return true;
        }
        return false;
    }
}
