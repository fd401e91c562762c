package com.soldelio.creatures.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class LichRenderState extends LivingEntityRenderState {
    // Head yaw/pitch come from LivingEntityRenderState's inherited xRot/yRot.
}
