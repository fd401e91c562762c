// Stand-in for the host: PathNavigation, walks a mob straight toward a kept destination at its speed.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private static final int MAX_STUCK_TICKS = 20;
    protected final Mob mob;
    protected final Level level;
    private Vec3 destination;
    private double arriveDistance;
    private double speedModifier;
    private int stuckTicks;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        return this.start(new Vec3(x, y, z), 0.5, speedModifier);
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        double reach = 0.5 + (this.mob.getBbWidth() + entity.getBbWidth()) / 2.0;
        return this.start(entity.position(), reach, speedModifier);
    }

    private boolean start(Vec3 destination, double arriveDistance, double speedModifier) {
        if (this.destination == null || this.destination.distanceToSqr(destination) > 1.0E-6) {
            this.stuckTicks = 0;
        }
        this.destination = destination;
        this.arriveDistance = arriveDistance;
        this.speedModifier = speedModifier;
        // Always true, unlike vanilla, which returns false when no path can be built; the mob then
        // walks straight at the destination rather than around obstacles.
        return true;
    }

    public boolean isDone() {
        return this.destination == null;
    }

    public void stop() {
        this.destination = null;
        this.stuckTicks = 0;
    }

    // One step toward the destination: at most the mob's movement speed times the modifier, stepping
    // up one block where a block stands in the way; the destination is dropped on arrival or when stuck.
    public void tick() {
        if (this.destination == null) {
            return;
        }
        double dx = this.destination.x - this.mob.getX();
        double dz = this.destination.z - this.mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= this.arriveDistance) {
            this.stop();
            return;
        }
        double step = Math.min(dist, this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * this.speedModifier);
        Vec3 delta = new Vec3(dx / dist * step, 0.0, dz / dist * step);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        this.mob.setYRot(yaw);
        this.mob.setYBodyRot(yaw);
        double moved = this.walk(delta);
        if (moved < step * 0.5) {
            BlockPos ahead = BlockPos.containing(this.mob.getX() + dx / dist * (this.mob.getBbWidth() / 2.0 + 0.5),
                    this.mob.getY(), this.mob.getZ() + dz / dist * (this.mob.getBbWidth() / 2.0 + 0.5));
            if (this.isSolid(ahead) && !this.isSolid(ahead.above()) && !this.isSolid(ahead.above(2))
                    && !this.isSolid(this.mob.blockPosition().above(2))) {
                // The mob is lifted by setting its position, where vanilla mobs climb by jumping
                // or by their step height.
                this.mob.setPos(this.mob.getX(), Math.floor(this.mob.getY()) + 1.0, this.mob.getZ());
                moved += this.walk(delta);
            }
        }
        this.stuckTicks = moved < step * 0.1 ? this.stuckTicks + 1 : 0;
        if (this.stuckTicks > MAX_STUCK_TICKS) {
            this.stop();
        }
    }

    private double walk(Vec3 delta) {
        double x = this.mob.getX();
        double z = this.mob.getZ();
        this.mob.move(MoverType.SELF, delta);
        double mx = this.mob.getX() - x;
        double mz = this.mob.getZ() - z;
        return Math.sqrt(mx * mx + mz * mz);
    }

    // A straight walk over block columns from the mob to pos: each column must give a standing spot
    // at the same height, one up, or up to three down. Reached when it ends within accuracy of pos.
    public Path createPath(BlockPos pos, int accuracy) {
        BlockPos start = this.mob.blockPosition();
        List<BlockPos> nodes = new ArrayList<>();
        nodes.add(start);
        double sx = start.getX() + 0.5;
        double sz = start.getZ() + 0.5;
        double tx = pos.getX() + 0.5;
        double tz = pos.getZ() + 0.5;
        int steps = Math.min(512, (int) Math.ceil(Math.sqrt((tx - sx) * (tx - sx) + (tz - sz) * (tz - sz)) * 2.0));
        BlockPos at = start;
        for (int i = 1; i <= steps; i++) {
            int x = (int) Math.floor(sx + (tx - sx) * i / steps);
            int z = (int) Math.floor(sz + (tz - sz) * i / steps);
            if (x == at.getX() && z == at.getZ()) {
                continue;
            }
            BlockPos next = this.standingSpot(x, at.getY(), z);
            if (next == null) {
                break;
            }
            nodes.add(next);
            at = next;
        }
        boolean reached = Math.abs(at.getX() - pos.getX()) <= accuracy && Math.abs(at.getZ() - pos.getZ()) <= accuracy
                && Math.abs(at.getY() - pos.getY()) <= Math.max(accuracy, 1);
        return new Path(nodes, pos, reached);
    }

    private BlockPos standingSpot(int x, int y, int z) {
        for (int dy : new int[] {0, 1, -1, -2, -3}) {
            BlockPos feet = new BlockPos(x, y + dy, z);
            if (!this.isSolid(feet) && !this.isSolid(feet.above()) && this.isSolid(feet.below())) {
                return feet;
            }
        }
        return null;
    }

    protected boolean isSolid(BlockPos pos) {
        return this.level.getBlockState(pos).blocksMotion();
    }
}
