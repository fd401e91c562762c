package com.soldelio.creatures.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The carpet itself: a flat slab with two cushions on top. No part animation.
 */
public class MagicCarpetModel extends EntityModel<MagicCarpetRenderState> {
    public MagicCarpetModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartPose o = PartPose.offset(0, 0, 0);
        // The rug: 32x16, 2px thick, top face at y=4.
        root.addOrReplaceChild("slab",
                CubeListBuilder.create().texOffs(0, 0).addBox(-16, 4, -8, 32, 2, 16), o);
        // Two 8x3x8 cushions resting on the slab, one toward each end; both share one UV region.
        root.addOrReplaceChild("cushions",
                CubeListBuilder.create()
                        .texOffs(0, 40).addBox(5.6F, 1, -4, 8, 3, 8)
                        .texOffs(0, 40).addBox(-13.6F, 1, -4, 8, 3, 8),
                o);
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(MagicCarpetRenderState state) {}
}
