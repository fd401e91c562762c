package com.soldelio.creatures.entity;

import com.soldelio.creatures.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The summonable Magic Carpet — a flying rideable vehicle.
 *
 * State machine (server-side):
 *  - Flying (passengers present): no gravity. The carpet hovers at its current Y.
 *    W = move forward toward look direction; S = move backward along current facing;
 *    Space (jump) = ascend; Shift = descend.
 *  - Falling (no passengers): velocity is pulled down manually each tick until grounded.
 *  - Grounded (no passengers + on ground): standard rideable vehicle.
 *
 * Extends {@link VehicleEntity} for vanilla passenger mechanics.
 */
public class MagicCarpetEntity extends VehicleEntity {

    private static final double MAX_SPEED          = 1.4;
    private static final double CARPET_UNDERWATER_SPEED = 0.12;
    private static final double ACCELERATION       = 0.12;  // snappy per-tick thrust
    private static final double DAMPING            = 0.90;  // light air resistance
    private static final double ASCEND_SPEED       = 0.09;
    private static final double DESCEND_SPEED      = 0.09;
    private static final double REVERSE_SPEED      = 0.06;
    private static final float  TURN_SMOOTHING     = 8.0f;
    private static final double GRAVITY            = 0.08;

    private static final int CHOP_TICKS_REQUIRED = 100;  // 5 seconds of continuous axe-strikes at 20 tps
    private static final int MAX_SEATS   = 2;  // 1 driver + 1 passenger

    private boolean itemDropped = false;
    private int chopStartTick = -1;
    private int lastChopTick = -100;

    public MagicCarpetEntity(EntityType<? extends MagicCarpetEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    @Override
    protected Item getDropItem() {
        return ModItems.MAGIC_CARPET;
    }

    // ── Entity contract ──────────────────────────────────────────────────────

    @Override
    public boolean isPickable() {
        // Must be interactable so riding + axe-striking work.
        return !this.isRemoved();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isClientAuthoritative() {
        // The server moves the carpet from the rider's last client input.
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return this.getPassengers().size() < MAX_SEATS;
    }

    /** The first passenger controls the carpet if it is a player. */
    public LivingEntity getControllingPassenger() {
        return this.getFirstPassenger() instanceof Player p ? p : null;
    }

    @Override
    public InteractionResult interact(
            Player player,
            InteractionHand hand,
            Vec3 location) {
        if (!this.level().isClientSide()) player.startRiding(this);
        return InteractionResult.SUCCESS;
    }

    /** Hovering needs smooth client interpolation. */
    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return LinearInterpolationHandler.create(this);
    }

    // ── Flight / physics tick ─────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) return;

        boolean hasDriver = !this.getPassengers().isEmpty();

        if (!hasDriver) {
            // Unoccupied: carpet obeys gravity and sinks/falls normally
            fallWhenEmpty();
        } else {
            // Occupied: hovering flight, ignore gravity entirely
            flyWhenOccupied();
            // Keep the fall counters zeroed while flying so riders take no fall damage.
            this.resetFallDistance();
            for (Entity p : this.getPassengers()) {
                p.resetFallDistance();
            }
        }

        // Reset chop window if player stops swinging for more than 20 ticks (1 sec)
        if (this.tickCount - lastChopTick > 20 && chopStartTick >= 0) {
            chopStartTick = -1;
        }
    }

    private void flyWhenOccupied() {
        this.setNoGravity(true);

        var vel = this.getDeltaMovement();

        var driver = this.getControllingPassenger();

        if (driver instanceof ServerPlayer serverPlayer) {
            // ── Yaw: turn toward the driver's look, limited per tick. ─────
            VehicleControl.steerTowardLook(this, serverPlayer.getYRot(), TURN_SMOOTHING);

            // ── Movement: W/S/jump/shift are read from the rider's last client input. ──
            var input = serverPlayer.getLastClientInput();

            if (input.forward()) {
                // W: fly in the direction the player is looking
                Vec3 look = serverPlayer.getLookAngle();
                vel = vel.add(look.scale(ACCELERATION));
            }

            if (input.backward()) {
                // S: continuous reverse (slower) along current body yaw
                float yaw = this.getYRot() * ((float) Math.PI / 180F);
                Vec3 back = new Vec3(-Mth.sin(yaw), 0D, Mth.cos(yaw));
                vel = vel.add(back.scale(-REVERSE_SPEED));
            }

            if (input.jump()) {
                // Space = ascend
                vel = vel.add(0D, ASCEND_SPEED, 0D);
            }

            if (input.shift()) {
                // Shift = descend
                vel = vel.add(0D, -DESCEND_SPEED, 0D);
            }
        }

        // Drag
        vel = vel.scale(DAMPING);

        // Speed cap: much slower in water (can still move, but noticeably reduced)
        double speed = vel.length();
        double maxSpeed = this.isInWater() ? CARPET_UNDERWATER_SPEED : MAX_SPEED;
        if (speed > maxSpeed) {
            vel = vel.scale(maxSpeed / speed);
        }

        // Snap tiny drift to zero so the carpet hovers perfectly still
        if (speed < 0.0001) vel = Vec3.ZERO;

        this.setDeltaMovement(vel);
        this.move(MoverType.SELF, vel);

        // Prevent sinking through floor while hovering near the ground
        if (this.onGround() && this.getDeltaMovement().y < 0) {
            this.setDeltaMovement(this.getDeltaMovement().x, 0, this.getDeltaMovement().z);
        }
    }

    private void fallWhenEmpty() {
        this.setNoGravity(true);  // we manage velocity manually so we can zero the bounce
        Vec3 vel = this.getDeltaMovement();
        vel = new Vec3(vel.x * 0.90, vel.y - GRAVITY, vel.z * 0.90);
        this.setDeltaMovement(vel);
        this.move(MoverType.SELF, this.getDeltaMovement());

        // Kill all vertical bounce once grounded
        if (this.onGround()) {
            Vec3 v = this.getDeltaMovement();
            this.setDeltaMovement(v.x, 0.0, v.z);
        }
    }

    // ── Axe damage handling ───────────────────────────────────────────────────

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isRemoved()) return false;

        var attacker = source.getEntity();
        if (!(attacker instanceof Player player)) return false;

        var weapon = player.getMainHandItem();
        if (!weapon.is(ItemTags.AXES)) return false;

        int nowTick = this.tickCount;
        // Reset chop timer if too much time has passed between hits
        if (nowTick - lastChopTick > 20 || chopStartTick < 0) {
            chopStartTick = nowTick;
        }
        lastChopTick = nowTick;

        // Chop sound on every hit
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_HIT, SoundSource.BLOCKS, 0.8f, 0.9f);

        // After sustained effort, destroy and drop the item
        if (nowTick - chopStartTick >= CHOP_TICKS_REQUIRED) {
            breakCarpet(level);
        }

        return true;
    }

    private void breakCarpet(ServerLevel level) {
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0f, 1.0f);
        this.discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        if (reason.shouldDestroy() && !itemDropped && this.level() instanceof ServerLevel sl) {
            itemDropped = true;
            this.ejectPassengers();
            this.spawnAtLocation(sl, new ItemStack(this.getDropItem()));
        }
        super.remove(reason);
    }

    /** Clear the fall-distance counter whenever a rider dismounts. */
    @Override
    protected void removePassenger(Entity p) {
        super.removePassenger(p);
        p.resetFallDistance();
    }

    // ── NBT persistence ───────────────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) { }

    @Override
    protected void readAdditionalSaveData(ValueInput input) { }
}
