/*
 * Poses the lich every frame from its render state. The head follows the look angles, and the arms
 * swing with walking and sway with an idle sine. The torso leans with that same sine, and the
 * skirt panels keep a fixed flare plus a sway that lags it. Parts are fetched once by name in the
 * constructor, and setupAnim rewrites their rotations on every call.
 */
package com.soldelio.creatures.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Lich model: head tracking, walk arm swing and a slow idle sway of arms, torso and skirt panels.
 */
public class LichModel extends EntityModel<LichRenderState> {

    /**
     * 24 is the bottom of the feet and 12 the hip pivot in the mesh LichLayers builds.
     */
    public static final float FEET_Y = 24f;
    public static final float HIP_Y = 12f;
    // Top of the crown points
    public static final float TOP_Y = -8.7584f;

    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart skirtFront;
    private final ModelPart skirtBack;
    private final ModelPart skirtRight;
    private final ModelPart skirtLeft;

    /**
     * Names must match LichLayers: the head and arms are children of torso, and the skirt panels
     * are children of root.
     */
    public LichModel(ModelPart root) {
        super(root);
        this.torso = root.getChild("torso");
        this.head = this.torso.getChild("head");
        this.rightArm = this.torso.getChild("right_arm");
        this.leftArm = this.torso.getChild("left_arm");
        this.skirtFront = root.getChild("skirt_front");
        this.skirtBack = root.getChild("skirt_back");
        this.skirtRight = root.getChild("skirt_right");
        this.skirtLeft = root.getChild("skirt_left");
    }

    public static LayerDefinition createBodyLayer() {
        return LichLayers.lich();
    }

    private static final float DEG_TO_RAD = Mth.DEG_TO_RAD;

    private static final float SKIRT_FLARE = 0.15f;
    private static final float ARM_DROOP = 0.08f;
    private static final float WALK_ARM_SWING = 0.55f;
    private static final float IDLE_SPEED = 0.045f;
    private static final float IDLE_ARM_SWAY = 0.10f;
    private static final float IDLE_LEAN = 0.035f;
    private static final float IDLE_SKIRT_SWAY = 0.045f;

    private static final float QUARTER_PHASE = Mth.HALF_PI;

    @Override
    public void setupAnim(LichRenderState state) {
        super.setupAnim(state);

        // State angles are in degrees, while ModelPart rotations are in radians.
        this.head.yRot = state.yRot * DEG_TO_RAD;
        this.head.xRot = state.xRot * DEG_TO_RAD;

        float pos = state.walkAnimationPos;
        // Clamped so fast movement cannot swing the arms further than WALK_ARM_SWING (0.55 rad).
        float speed = Math.min(state.walkAnimationSpeed, 1.0f);

        // One idle cycle takes 2π / 0.045 ≈ 140 ticks.
        float idle = Mth.sin(state.ageInTicks * IDLE_SPEED);
        // Skirt sway lags the idle sway by a quarter period
        float skirtSway = IDLE_SKIRT_SWAY * Mth.sin(state.ageInTicks * IDLE_SPEED - QUARTER_PHASE);

        // Adding π puts the two arms in opposite phase, so one swings forward while the other
        // swings back.
        this.rightArm.xRot = Mth.cos(pos * 0.6662f + (float) Math.PI) * WALK_ARM_SWING * speed;
        this.leftArm.xRot = Mth.cos(pos * 0.6662f) * WALK_ARM_SWING * speed;
        // The flipped signs mirror the arms: like the skirt's sides, both droop outward by 0.08 rad
        // and sway apart and together by up to 0.10 rad.
        this.rightArm.zRot = ARM_DROOP + idle * IDLE_ARM_SWAY;
        this.leftArm.zRot = -ARM_DROOP - idle * IDLE_ARM_SWAY;

        // Leaning the torso also tilts the head and arms, since they are its children.
        this.torso.xRot = idle * IDLE_LEAN;

        // Each panel keeps its ±0.15 flare, replacing the layer's initial rotation, plus the same
        // sway term, so all four swing together.
        this.skirtFront.xRot = -SKIRT_FLARE + skirtSway;
        this.skirtBack.xRot = SKIRT_FLARE + skirtSway;
        this.skirtRight.zRot = SKIRT_FLARE + skirtSway;
        this.skirtLeft.zRot = -SKIRT_FLARE + skirtSway;

    }
}
