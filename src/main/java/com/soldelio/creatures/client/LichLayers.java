/*
 * Builds the lich mesh as a part tree whose child offsets stack boxes edge to edge, and returns it
 * as a LayerDefinition on a 128×128 texture. The torso pivots at the hips and carries the head,
 * hood, crown and both arms, so anything that rotates the torso moves them all. The four skirt
 * panels and the feet hang from the root and do not follow the torso. Part names here are the keys
 * LichModel looks up, so renaming one breaks that lookup.
 */
package com.soldelio.creatures.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition of the lich model on a 128×128 texture: a torso hinged at the hips carrying the head,
 * hood, crown and both arms, and four skirt panels hanging from the root.
 */
public final class LichLayers {

    private LichLayers() {
    }

    public static LayerDefinition lich() {
        MeshDefinition mesh = new MeshDefinition();
        // Torso boxes run from y -12 to 0 above their pivot at 12, so the torso top sits at model
        // y 0, and the head's -12 offset puts its pivot there. Hood and crown stack exactly:
        // hood_top ends at -6.2560 + 1.0948 = -5.1612, which is the skull top. The band ends at
        // -6.2560, the hood top, and the points end at -7.3508, the band top.
        PartDefinition root = mesh.getRoot();

        // Torso: robe top and belt, pivoting at the hips (y = 12)
        PartDefinition torso = root.addOrReplaceChild("torso", CubeListBuilder.create()
                .texOffs(47, 0).addBox("robe_top", -5.175f, -12.0f, -2.5f, 10.35f, 12.0f, 5.0f)
                .texOffs(0, 41).addBox("belt", -5.4625f, -1.6f, -2.75f, 10.925f, 1.6f, 5.5f),
                PartPose.offset(0f, 12f, 0f));

        // Head: skull with brow, cheeks and jaw, on top of the torso
        PartDefinition head = torso.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(78, 28).addBox("skull", -3.0498f, -5.1612f, -2.7956f, 6.0996f, 5.1612f, 5.5913f)
                .texOffs(0, 60).addBox("brow", -3.25f, -4.45f, -3.4f, 6.5f, 0.7f, 0.85f)
                .texOffs(16, 60).addBox("cheek_l", 1.15f, -2.75f, -3.25f, 1.75f, 0.6f, 0.7f)
                .texOffs(22, 60).addBox("cheek_r", -2.9f, -2.75f, -3.25f, 1.75f, 0.6f, 0.7f)
                .texOffs(28, 60).addBox("jaw", -2.3f, -1.55f, -3.35f, 4.6f, 1.85f, 2.6f),
                PartPose.offset(0f, -12f, 0f));

        // Hood: top, back and side panels around the skull
        head.addOrReplaceChild("hood", CubeListBuilder.create()
                        .texOffs(33, 41).addBox("hood_top", -3.9882f, -6.2560f, -3.0107f, 7.9764f, 1.0948f, 6.8816f)
                        .texOffs(89, 41).addBox("hood_back", -3.9882f, -5.1612f, 2.5806f, 7.9764f, 5.8650f, 1.2903f)
                        .texOffs(50, 28).addBox("hood_l", -3.9882f, -5.1612f, -3.0107f, 0.9384f, 5.6304f, 5.5913f)
                        .texOffs(64, 28).addBox("hood_r", 3.0498f, -5.1612f, -3.0107f, 0.9384f, 5.6304f, 5.5913f),
                PartPose.offset(0f, 0f, 0f)
        );

        // Crown: band above the hood with three points along the front
        head.addOrReplaceChild("crown", CubeListBuilder.create()
                        .texOffs(63, 41).addBox("band", -3.2844f, -7.3508f, -3.0107f, 6.5688f, 1.0948f, 6.0214f)
                        .texOffs(22, 49).addBox("point0", -3.2844f, -8.7584f, -3.0107f, 1.7830f, 1.4076f, 1.0322f)
                        .texOffs(22, 49).addBox("point1", -0.9384f, -8.7584f, -3.0107f, 1.7830f, 1.4076f, 1.0322f)
                        .texOffs(22, 49).addBox("point2", 1.5014f, -8.7584f, -3.0107f, 1.7830f, 1.4076f, 1.0322f),
                PartPose.offset(0f, 0f, 0f)
        );

        // Both sleeves span y -1.2 to 8.3 (-1.2 + 9.5), and 8.3 is also the left hand's offset, so
        // the hand starts where the sleeve ends. Changing sleeveLen means that 8.3 must move with
        // it.
        final float sleeveLen = 9.5f;
        // Right arm: sleeve, carrying the staff
        PartDefinition right_arm = torso.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(78, 0).addBox("sleeve_r", -1.9f, -1.2f, -1.9f,
                        3.8f, sleeveLen, 3.8f)
                ,
                PartPose.offset(-7.24f, -10.6f, 0f));
        // Staff: grip, shaft and cage, held in front of the right sleeve and tilted slightly
        final float staffLen = 26f;
        // The shaft runs from -14 to 12 (-14 + 26) and the cage from -18.5 to -14, so the cage
        // sits right on top of the shaft. The 0.06 rad pitch tilts the whole staff about its
        // offset point, and as a child of right_arm it swings with that arm.
        right_arm.addOrReplaceChild("staff", CubeListBuilder.create()
                        .texOffs(117, 41).addBox("grip", -1.0f, 0f, -1.0f, 2f, 2.4f, 2f)
                        .texOffs(0, 0).addBox("shaft", -0.55f, -14f, -0.55f,
                                1.1f, staffLen, 1.1f)
                        .texOffs(102, 28).addBox("cage", -1.9f, -18.5f, -1.9f,
                                3.8f, 4.5f, 3.8f)
                ,
                PartPose.offsetAndRotation(0f, 7f, -2.6f, 0.06f, 0f, 0f));

        // Left arm: sleeve with a bare hand
        PartDefinition left_arm = torso.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(94, 0).addBox("sleeve_l", -1.9f, -1.2f, -1.9f,
                        3.8f, sleeveLen, 3.8f)
                ,
                PartPose.offset(7.24f, -10.6f, 0f));
        // Hand at the end of the left sleeve
        left_arm.addOrReplaceChild("hand", CubeListBuilder.create()
                        .texOffs(108, 41).addBox("hand", -1.1f, 0f, -1.1f, 2.2f, 3.2f, 2.2f),
                PartPose.offset(0f, 8.3f, 0f));

        // Skirt: four panels hanging from the hips, each flared slightly outward
        root.addOrReplaceChild("skirt_front", CubeListBuilder.create()
                        .texOffs(0, 28).addBox("skirt_front", -5.625f, 0f, -0.6f,
                                11.25f, 11.4f, 1.2f)
                        // Feet peeking out under the front panel
                        .texOffs(0, 49).addBox("foot_r", -4.5f, 10.6f, -2.8f,
                                3.25f, 1.4f, 2.2f)
                        .texOffs(11, 49).addBox("foot_l", 1.25f, 10.6f, -2.8f,
                                3.25f, 1.4f, 2.2f)
                ,
                PartPose.offsetAndRotation(0f, 12f, -2.4f, -0.15f, 0f, 0f));

        // The front panel tilts by -0.15 rad and the back by +0.15, the same SKIRT_FLARE that
        // LichModel sets each frame. The feet span y 10.6 to 12 below their pivot at 12, so their
        // bottom reaches 24, the model's FEET_Y.
        root.addOrReplaceChild("skirt_back", CubeListBuilder.create()
                        .texOffs(25, 28).addBox("skirt_back", -5.625f, 0f, -0.6f,
                                11.25f, 11.4f, 1.2f),
                PartPose.offsetAndRotation(0f, 12f, 2.4f, 0.15f, 0f, 0f));

        // Side panels sit 3.5 px either side of center and flare by 0.15 rad about Z, matching the
        // values LichModel writes.
        root.addOrReplaceChild("skirt_right", CubeListBuilder.create()
                .texOffs(5, 0).addBox("skirt_right", -0.6f, 0f, -4.5f,
                        1.2f, 11.4f, 9.0f),
                PartPose.offsetAndRotation(-3.5f, 12f, 0f, 0f, 0f, 0.15f));

        // Mirror of the right panel, with the X offset and Z tilt negated.
        root.addOrReplaceChild("skirt_left", CubeListBuilder.create()
                .texOffs(26, 0).addBox("skirt_left", -0.6f, 0f, -4.5f,
                        1.2f, 11.4f, 9.0f),
                PartPose.offsetAndRotation(3.5f, 12f, 0f, 0f, 0f, -0.15f));

        // The texture size given here is the space every texOffs above is read against. The three
        // crown points share one region at (22, 49).
        return LayerDefinition.create(mesh, 128, 128);
    }
}
