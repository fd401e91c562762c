// Stand-in for the host: ItemInHandLayer, places each hand's stack through the model's translateToHand.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S> & ArmedModel<S>>
        extends RenderLayer<S, M> {
    public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        submitArm(poseStack, collector, state, HumanoidArm.RIGHT);
        submitArm(poseStack, collector, state, HumanoidArm.LEFT);
    }

    /**
     * Unlike the game's layer, this stub skips no empty hand and adds no rotation or offset after
     * translateToHand.
     */
    protected void submitArm(PoseStack poseStack, SubmitNodeCollector collector, S state, HumanoidArm arm) {
        poseStack.pushPose();
        getParentModel().translateToHand(state, arm, poseStack);
        collector.submitHeldItem(arm, arm == HumanoidArm.RIGHT ? state.rightHandItemStack : state.leftHandItemStack, poseStack);
        poseStack.popPose();
    }
}
