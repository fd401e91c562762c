/*
 * Draws the crowned gnoll with the same baked layer and model as the regular gnoll but its own
 * texture. It sets the crowned flag each frame so the model shows the crown and mane.
 */
package com.soldelio.creatures.client;

import com.soldelio.creatures.entity.GnollKingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/** The crowned gnoll: the regular gnoll model with its crown and mane drawn. */
public class GnollKingRenderer extends ArmedMobRenderer<GnollKingEntity, GnollRenderState, GnollModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhcreatures", "textures/entity/gnoll_king.png");

    public GnollKingRenderer(EntityRendererProvider.Context context) {
        // UNSCALED: scale adds no extra renderer scaling.
        super(context, new GnollModel(context.bakeLayer(GnollRenderer.GNOLL_LAYER)), 0.5f,
                TEXTURE, UNSCALED, GnollRenderState::new);
        addLayer(new ItemInHandLayer(this));
    }

    @Override
    public void extractRenderState(GnollKingEntity entity, GnollRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Set after the shared extraction on every frame, so a reused state object always renders
        // crowned.
        state.crowned = true;
    }
}
