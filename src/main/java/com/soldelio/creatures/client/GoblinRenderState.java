package com.soldelio.creatures.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class GoblinRenderState extends ArmedEntityRenderState {
    /** Set for the hobgoblin variant. */
    public boolean upright;
}
