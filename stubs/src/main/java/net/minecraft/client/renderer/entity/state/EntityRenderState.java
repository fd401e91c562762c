// Stand-in for the host: EntityRenderState, what a renderer reads of an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public float partialTick;
    public int lightCoords;
    public int outlineColor;
}
