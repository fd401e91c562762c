/*
 * Draws the regular gnoll. It defines the model layer that both gnoll renderers bake, builds a
 * GnollModel from it with no extra renderer scale, adds the held-item layer and clears the crowned
 * flag each frame.
 */
package com.soldelio.creatures.client;

import com.soldelio.creatures.entity.GnollEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Its GNOLL_LAYER is also baked by GnollKingRenderer, so both share one mesh definition.
 */
public class GnollRenderer extends ArmedMobRenderer<GnollEntity, GnollRenderState, GnollModel> {

    /** Baked model layer location: {@code jrhcreatures:gnoll#main}. */
    public static final ModelLayerLocation GNOLL_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhcreatures", "gnoll"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhcreatures", "textures/entity/gnoll.png");

    public GnollRenderer(EntityRendererProvider.Context context) {
        // No extra renderer scale; the model scales itself in setupAnim.
        super(context, new GnollModel(context.bakeLayer(GNOLL_LAYER)), 0.5f,
                TEXTURE, UNSCALED, GnollRenderState::new);
        // ItemInHandLayer places held items through the model's translateToHand, which GnollModel
        // provides as an ArmedModel.
        addLayer(new ItemInHandLayer(this));
    }

    @Override
    public void extractRenderState(GnollEntity entity, GnollRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Written every frame, so the state never keeps a crowned value; with false, setupAnim
        // hides the crown and mane.
        state.crowned = false;
    }
}
