package com.soldelio.creatures.client;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class GnollRenderState extends ArmedEntityRenderState {
    /** Crowned gnoll king — toggles the crown part in setupAnim. */
    public boolean crowned;
}
