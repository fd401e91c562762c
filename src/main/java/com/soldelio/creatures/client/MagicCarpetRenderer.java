/*
 * Draws the magic carpet with a MagicCarpetModel baked from CARPET_LAYER and the carpet texture.
 * Each frame it copies the carpet's yaw into the render state, then turns the model by that yaw
 * and a quarter turn, so the rug's length and its cushions run along the carpet's heading, under
 * its two seats.
 */
package com.soldelio.creatures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.soldelio.creatures.entity.MagicCarpetEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public class MagicCarpetRenderer extends EntityRenderer<MagicCarpetEntity, MagicCarpetRenderState> {
    public static final ModelLayerLocation CARPET_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhcreatures", "magic_carpet"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhcreatures", "textures/entity/magic_carpet.png");

    private final MagicCarpetModel model;

    public MagicCarpetRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new MagicCarpetModel(ctx.bakeLayer(CARPET_LAYER));
        this.shadowRadius = 1.0F;
    }

    @Override
    public MagicCarpetRenderState createRenderState() {
        return new MagicCarpetRenderState();
    }

    @Override
    public void extractRenderState(MagicCarpetEntity entity, MagicCarpetRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.yRot = entity.getYRot();
    }

    @Override
    public void submit(MagicCarpetRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        poseStack.pushPose();
        // Turned by the yaw the way mobs are, then a quarter turn so the rug's length (model X)
        // runs along the heading, then flipped into model space (pixels, y down).
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - state.yRot) * Mth.DEG_TO_RAD));
        poseStack.mulPose(new Quaternionf().rotationY(90.0F * Mth.DEG_TO_RAD));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        // The slab's underside (model y 6) rests on the carpet's position.
        poseStack.translate(0.0F, -6.0F / 16.0F, 0.0F);
        this.model.setupAnim(state);
        collector.submitModel(this.model, state, poseStack, this.model.renderType(getTextureLocation(state)),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    public Identifier getTextureLocation(MagicCarpetRenderState state) {
        return TEXTURE;
    }
}
