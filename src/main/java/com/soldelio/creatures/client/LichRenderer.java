/*
 * Draws the lich. The constructor bakes a LichModel from the geometry registered under LICH_LAYER.
 * Each frame fills a new LichRenderState, and every lich uses the same texture whatever its state.
 */
package com.soldelio.creatures.client;

import com.soldelio.creatures.entity.LichEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class LichRenderer extends MobRenderer<LichEntity, LichRenderState, LichModel> {
    /**
     * This key must match the one the lich's layer definition is registered under, or bakeLayer
     * cannot find the geometry.
     */
    public static final ModelLayerLocation LICH_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhcreatures", "lich"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhcreatures", "textures/entity/lich.png");

    public LichRenderer(EntityRendererProvider.Context ctx) {
        // 0.5F is the shadow radius.
        super(ctx, new LichModel(ctx.bakeLayer(LICH_LAYER)), 0.5F);
    }

    @Override
    public LichRenderState createRenderState() {
        return new LichRenderState();
    }

    @Override
    public Identifier getTextureLocation(LichRenderState state) {
        return TEXTURE;
    }
}
