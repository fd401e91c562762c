// Stand-in for the host: LargeFireball, kept plain: flies straight along its direction (no gravity), and at the first
// solid block or living entity it deals fireball damage (6) to an entity it met, then is gone. No explosion, no fire.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class LargeFireball extends Projectile {
    public static final double SPEED = 0.5;
    public static final int MAX_LIFE = 200;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        this(EntityTypes.LARGE_FIREBALL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setDeltaMovement(direction.normalize().scale(SPEED));
    }

    @Override
    public void tick() {
        super.tick();
        if (moveOrHit(getDeltaMovement()) || tickCount >= MAX_LIFE) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel sl) {
            result.getEntity().hurtServer(sl, damageSources().fireball(this, getOwner()), 6.0f);
        }
    }
}
