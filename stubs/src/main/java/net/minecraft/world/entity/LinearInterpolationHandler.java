// Stand-in for the host: LinearInterpolationHandler (a shell: no client).
package net.minecraft.world.entity;

public final class LinearInterpolationHandler {
    private LinearInterpolationHandler() {
    }

    public static InterpolationHandler create(Entity entity) {
        return new InterpolationHandler(entity);
    }
}
