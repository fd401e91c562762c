/*
 * Per-frame render state for the magic carpet; it adds only a yaw field.
 */
package com.soldelio.creatures.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class MagicCarpetRenderState extends EntityRenderState {
    /** Entity yaw in degrees. */
    public float yRot;
}
