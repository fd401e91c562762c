package com.soldelio.creatures.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Shared steering and seating helpers for player-ridden vehicles.
 * This class stays entity-agnostic and only manipulates kinematics.
 */
public final class VehicleControl {

    private VehicleControl() {}

    /**
     * Steer the vehicle's yaw toward the driver's look direction, limited to
     * {@code maxTurnPerTick} degrees per tick so it cannot instantly face a new
     * heading. Sets yaw and the matching body rotation.
     */
    public static void steerTowardLook(Entity vehicle, float driverYaw, float maxTurnPerTick) {
        float current = vehicle.getYRot();
        float next = approachDegrees(current, driverYaw, maxTurnPerTick);
        vehicle.setYRot(next);
        vehicle.setYBodyRot(next);
        vehicle.yRotO = next;
        vehicle.xRotO = vehicle.getXRot();
    }

    /**
     * Resolve a rider's world position from a seat offset expressed in the vehicle's
     * local frame (forward/back = Z, side = X, up = Y). Rotates the horizontal part of
     * the offset by the vehicle yaw so seats stay correct as heading changes.
     */
    public static Vec3 seatPosition(Entity vehicle, Vec3 localOffset) {
        Vec3 rotated = new Vec3(localOffset.x, 0.0, localOffset.z)
                .yRot(-vehicle.getYRot() * ((float) Math.PI / 180F));
        return new Vec3(
                vehicle.getX() + rotated.x,
                vehicle.getY() + vehicle.getBbHeight() + localOffset.y,
                vehicle.getZ() + rotated.z);
    }

    /** Move {@code current} toward {@code target} by at most {@code maxStep} degrees. */
    private static float approachDegrees(float current, float target, float maxStep) {
        float delta = Mth.clamp(Mth.wrapDegrees(target - current), -maxStep, maxStep);
        return Mth.wrapDegrees(current + delta);
    }
}
