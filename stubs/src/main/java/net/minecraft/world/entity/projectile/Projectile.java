// Stand-in for the host: Projectile, an owned flying entity; shoot sets its velocity, findHit finds the first solid block
// or living entity (never its owner) on this tick's path, onHit handles it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    /** The shooter, looked up by UUID in the level after a load. */
    public Entity getOwner() {
        if (owner == null && ownerUUID != null && level() != null) owner = level().getEntity(ownerUUID);
        return owner;
    }

    /** Sets the velocity along (x, y, z) at that speed, spread by a small random amount times inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        if (inaccuracy != 0) {
            double spread = 0.0075 * inaccuracy;
            dir = dir.add((getRandom().nextDouble() - getRandom().nextDouble()) * spread, (getRandom().nextDouble() - getRandom().nextDouble()) * spread,
                    (getRandom().nextDouble() - getRandom().nextDouble()) * spread);
        }
        Vec3 v = dir.scale(velocity);
        setDeltaMovement(v);
        setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(v.y, v.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    /** Shoots along the shooter's given pitch and yaw, adding the shooter's own motion (not its vertical on ground). */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double r = Mth.DEG_TO_RAD;
        double x = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double y = -Math.sin((xRot + zOffset) * r);
        double z = Math.cos(yRot * r) * Math.cos(xRot * r);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    /** The first block that stops motion or living entity (not the owner) between here and here + motion; MISS if none. */
    protected HitResult findHit(Vec3 motion) {
        Vec3 from = position();
        Vec3 to = from.add(motion);
        double len = motion.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        double blockT = 2.0;
        BlockPos blockPos = null;
        Direction face = Direction.UP;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            m.set(Mth.floor(p.x), Mth.floor(p.y), Mth.floor(p.z));
            if (isSolid(level().getBlockState(m))) {
                blockT = (double) (i - 1) / steps;
                blockPos = m.immutable();
                face = faceToward(blockPos, BlockPos.containing(from.lerp(to, blockT)), motion);
                break;
            }
        }
        Entity hitEntity = null;
        double entityT = blockT;
        AABB sweep = getBoundingBox().expandTowards(motion).inflate(1.0);
        for (Entity e : level().getEntities(this, sweep, e -> e instanceof LivingEntity && e.isAlive() && e != getOwner())) {
            AABB box = e.getBoundingBox().inflate(0.3);
            if (box.contains(from)) {
                entityT = 0;
                hitEntity = e;
                break;
            }
            var clip = box.clip(from, to);
            if (clip.isPresent()) {
                double t = len == 0 ? 0 : clip.get().distanceTo(from) / len;
                if (t < entityT) {
                    entityT = t;
                    hitEntity = e;
                }
            }
        }
        if (hitEntity != null) return new EntityHitResult(hitEntity, from.add(motion.scale(entityT)));
        if (blockPos != null) {
            Vec3 at = from.add(motion.scale(blockT));
            return new BlockHitResult(at, face, blockPos, false);
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    // The face of the hit block the projectile came through: from the block it was in before, else against the motion.
    private static Direction faceToward(BlockPos hit, BlockPos before, Vec3 motion) {
        int dx = before.getX() - hit.getX(), dy = before.getY() - hit.getY(), dz = before.getZ() - hit.getZ();
        if (dy != 0 && dx == 0 && dz == 0) return dy > 0 ? Direction.UP : Direction.DOWN;
        if (dx != 0 && dy == 0 && dz == 0) return dx > 0 ? Direction.EAST : Direction.WEST;
        if (dz != 0 && dx == 0 && dy == 0) return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        double ax = Math.abs(motion.x), ay = Math.abs(motion.y), az = Math.abs(motion.z);
        if (ay >= ax && ay >= az) return motion.y > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return motion.x > 0 ? Direction.WEST : Direction.EAST;
        return motion.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** Hits the first thing on this tick's path (onHit there) and returns true, or moves by the motion. */
    protected boolean moveOrHit(Vec3 motion) {
        HitResult hit = findHit(motion);
        if (hit.getType() == HitResult.Type.MISS) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            return false;
        }
        setPos(hit.getLocation());
        onHit(hit);
        return true;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b && result.getType() == HitResult.Type.BLOCK) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (ownerUUID != null) output.putString("Owner", ownerUUID.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.getString("Owner").ifPresent(s -> ownerUUID = UUID.fromString(s));
    }
}
