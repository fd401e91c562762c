// Stand-in for the host: InterpolationHandler, client-side position smoothing (a shell: no client).
package net.minecraft.world.entity;

public class InterpolationHandler {
    private final Entity entity;

    public InterpolationHandler(Entity entity) {
        this.entity = entity;
    }

    public Entity entity() { return entity; }
}
