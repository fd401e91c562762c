/*
 * Draws goblin entities with a GoblinModel baked from GOBLIN_LAYER and the goblin texture. It adds
 * a held-item layer, which places carried items through the model's translateToHand, and forces
 * the hunched pose.
 */
package com.soldelio.creatures.client;

import com.soldelio.creatures.entity.GoblinEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

public class GoblinRenderer extends ArmedMobRenderer<GoblinEntity, GoblinRenderState, GoblinModel> {

    public static final ModelLayerLocation GOBLIN_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhcreatures", "goblin"), "main");

    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhcreatures", "textures/entity/goblin.png");

    public GoblinRenderer(EntityRendererProvider.Context context) {
        super(context, new GoblinModel(context.bakeLayer(GOBLIN_LAYER)), 0.5F, TEXTURE, UNSCALED, GoblinRenderState::new);
        this.addLayer(new ItemInHandLayer(this));
    }

    @Override
    public void extractRenderState(GoblinEntity entity, GoblinRenderState state, float partialTicks) {
        // The flag is set after the superclass fills the state, so it replaces any value set
        // there. With it false, setupAnim hides the crown and pauldrons and leaves every scale at
        // 1.
        super.extractRenderState(entity, state, partialTicks);
        // Goblins always render in the hunched pose.
        state.upright = false;
    }
}
