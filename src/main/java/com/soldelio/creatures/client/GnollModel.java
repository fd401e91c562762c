/*
 * Builds and poses the gnoll mesh used by both gnoll renderers. createBodyLayer defines the part
 * tree: the torso and both legs hang from the root, while the head, arms and tail ride on the
 * torso. Torso hunch and twist therefore carry the head and arms but never the legs. The
 * constructor looks parts up by the names used in that layer, setupAnim rewrites every rotation
 * from the render state each frame, and translateToHand walks the same torso-then-arm chain to
 * place held items.
 */
package com.soldelio.creatures.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.SwingAnimationType;

/**
 * A hunched bipedal gnoll:
 * <ul>
 *   <li>a barrel torso with a shoulder yoke, harness, belt, loincloth and a short tail,</li>
 *   <li>a head with a jutting muzzle, exposed teeth and a dark nose,</li>
 *   <li>two upright ears, plus a mane and a bone crown shown only when crowned,</li>
 *   <li>two arms (upper arm, forearm, hand) and two legs (thigh, shin, foot, claws).</li>
 * </ul>
 */
public class GnollModel extends EntityModel<GnollRenderState> implements ArmedModel<GnollRenderState> {

    /** Model-space Y of the bottom of the feet. */
    public static final float FEET_Y = 24.0f;

    /** Model-space Y of the hips (the {@code torso} anchor). */
    public static final float HIP_Y = 15.0f;

    /** Model-space Y of the top of the skull once the head offsets are added. */
    public static final float SKULL_TOP_Y = -1.804f;

    /** Model-space Y of the hand. */
    private static final float HAND_Y = 10.0f;

    /** Hand height of the vanilla humanoid model. */
    private static final float VANILLA_HAND_Y = 10.0f;

    /** Uniform scale applied to the model root in {@link #setupAnim}. */
    static final float DRAWN_SCALE = 1.08f;

    // Animation tuning constants used by setupAnim.
    private static final float DEG_TO_RAD = Mth.DEG_TO_RAD;
    /**
     * Used only for the torso twist, giving one full sine period as sqrt of the swing progress
     * runs from 0 to 1.
     */
    private static final float TWO_PI = 6.2831855f;
    /** Forward hunch of the torso (radians). */
    private static final float HUNCH = 0.12f;
    private static final float HEAD_COUNTER_HUNCH = 0.60f;
    /** Resting ear splay angle (radians). */
    private static final float EAR_SPLAY = 0.5236f;
    /** Backward ear tilt (radians, applied as negative X). */
    private static final float EAR_TILT_BACK = 0.15f;
    /** Ear twitch amplitude added on top of the splay (radians). */
    private static final float EAR_TWITCH = 0.1f;
    /** Arm/leg swing amplitude while walking (radians). */
    private static final float WALK_ARM_SWING = 0.85f;
    /**
     * Leg swing amplitude while walking (radians), multiplied by the clamped walk speed.
     */
    private static final float WALK_LEG_SWING = 1.15f;
    /** Walk cycle frequency. */
    private static final float WALK_FREQ = 0.6662f;
    /** Resting arm splay outward (radians about Z). */
    private static final float ARM_SPLAY = 0.16f;
    /** Overhead whack shoulder lift (radians). */
    private static final float WHACK_LIFT = 2.1f;
    /** Overhead whack follow-through (radians). */
    private static final float WHACK_FOLLOW = 0.45f;
    /** Stab shoulder level and forward lunge components (radians). */
    private static final float STAB_LEVEL = 1.4f;
    private static final float STAB_LUNGE = 0.35f;
    /** Attack torso twist amplitude (radians). */
    private static final float ATTACK_TWIST = 0.22f;

    /**
     * Parent of head, arms and tail; its hunch and twist move all of them.
     */
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart rightEar;
    private final ModelPart leftEar;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /**
     * Legs hang from the root rather than the torso, so they stay level when the torso hunches or
     * twists.
     */
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart mane;

    /**
     * Each getChild name must match one used in createBodyLayer, looked up under the same parent:
     * ears, crown and mane under head, arms under torso.
     */
    public GnollModel(ModelPart root) {
        super(root);
        this.torso = root.getChild("torso");
        this.head = torso.getChild("head");
        this.crown = head.getChild("crown");
        this.rightEar = head.getChild("right_ear");
        this.leftEar = head.getChild("left_ear");
        this.rightArm = torso.getChild("right_arm");
        this.leftArm = torso.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.mane = head.getChild("mane");
    }

    /**
     * The Y values line up with the class constants. The torso offset of 15 is HIP_Y. The head
     * pivot at 15 - 10 = 5 plus the skull top at -6.804 gives SKULL_TOP_Y = -1.804. The leg pivot
     * at 15 plus the foot bottom at 7.8 + 1.2 = 9 gives FEET_Y = 24.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Torso: barrel chest, shoulder yoke, back hackle, harness strap, belt and loincloth.
        PartDefinition torsoPart = root.addOrReplaceChild("torso",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox("chest", -4.5f, -10.0f, -2.5f, 9.0f, 10.0f, 5.0f) // barrel chest/belly
                        .texOffs(158, 0)
                        .addBox("yoke", -6.473f, -10.3f, -2.25f, 12.946f, 4.2f, 4.5f) // shoulder yoke
                        .texOffs(109, 0)
                        .addBox("hackle", -1.62f, -10.8f, 0.25f, 3.24f, 7.0f, 2.7f) // back ridge / hackle
                        .texOffs(91, 16)
                        .addBox("harness", -4.7f, -6.2f, -2.8f, 9.4f, 1.2f, 5.6f) // leather strap
                        .texOffs(0, 16)
                        .addBox("belt", -4.8f, -1.6f, -2.85f, 9.6f, 1.5f, 5.7f)
                        .texOffs(239, 16)
                        .addBox("loin", -2.7f, -0.3f, -3.05f, 5.4f, 4.2f, 0.7f), // hanging loincloth
                PartPose.offset(0.0f, 15.0f, 0.0f));

        // Short tail angled up off the rump, with a tuft at the tip.
        torsoPart.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(226, 16)
                        .addBox("tail", -0.8f, -0.6f, -0.2f, 1.6f, 1.6f, 4.4f)
                        .texOffs(14, 25)
                        .addBox("tuft", -1.1f, -0.9f, 3.4f, 2.2f, 2.2f, 1.8f),
                PartPose.offsetAndRotation(0.0f, -1.0f, 2.25f, 0.7f, 0.0f, 0.0f));

        // Head on top of the torso, with a brow across the front of the skull.
        PartDefinition head = torsoPart.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(29, 0)
                        .addBox("skull", -3.1f, -6.804f, -3.1f, 6.2f, 7.404f, 6.2f)
                        .texOffs(54, 25)
                        .addBox("brow", -3.35f, -4.8989f, -3.65f, 6.7f, 1.0206f, 0.9f),
                PartPose.offset(0.0f, -10.0f, -0.6f));

        // Forward-jutting snout: muzzle, exposed teeth and a dark nose on its tip.
        PartDefinition snout = head.addOrReplaceChild("snout",
                CubeListBuilder.create().texOffs(122, 16)
                        .addBox("muzzle", -1.86f, -0.8165f, -3.16f, 3.72f, 2.8577f, 3.46f)
                        .texOffs(35, 25)
                        .addBox("teeth", -1.674f, 1.9051f, -3.01f, 3.348f, 0.6f, 1.716f),
                PartPose.offsetAndRotation(0.0f, -2.8577f, -3.1f, 0.05f, 0.0f, 0.0f));
        // The nose is a child of the snout with zero offset, so it shares the snout's position and
        // 0.05 radian tilt.
        snout.addOrReplaceChild("nose",
                CubeListBuilder.create().texOffs(47, 25)
                        .addBox("nose", -1.054f, -1.0886f, -3.46f, 2.108f, 1.3608f, 0.7f),
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // Upright ears on top of the skull; their splay is set in setupAnim.
        head.addOrReplaceChild("left_ear",
                CubeListBuilder.create().texOffs(0, 25).addBox("ear", -0.9f, -3.448f, -0.4f, 1.8f, 4.048f, 0.8f),
                PartPose.offset(2.232f, -6.404f, 1.116f));
        // The ears mirror each other in X only; their pivots at y -6.404 sit 0.4 below the skull
        // top at -6.804.
        head.addOrReplaceChild("right_ear",
                CubeListBuilder.create().texOffs(7, 25).addBox("ear", -0.9f, -3.448f, -0.4f, 1.8f, 4.048f, 0.8f),
                PartPose.offset(-2.232f, -6.404f, 1.116f));

        // Mane down the back of the head; shown only when crowned.
        head.addOrReplaceChild("mane",
                CubeListBuilder.create().texOffs(55, 0)
                        .addBox("mane", -3.5f, -7.104f, 0.62f, 7.0f, 7.804f, 3.39f),
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // Crown: a band around the head with four bone spikes along its front, the middle two
        // tallest; shown only when crowned.
        head.addOrReplaceChild("crown",
                CubeListBuilder.create().texOffs(32, 16)
                        .addBox("band", -3.4f, -7.254f, -3.4f, 6.8f, 1.1f, 6.8f)         // base band
                        .texOffs(23, 25)
                        .addBox("bone0", -3.3f, -9.576f, -3.3f, 1.2f, 2.572f, 1.2f)      // outer spike
                        .texOffs(138, 16)
                        .addBox("bone1", -1.5f, -12.348f, -3.3f, 1.2f, 5.344f, 1.2f)     // tall spike
                        .texOffs(144, 16)
                        .addBox("bone2", 0.3f, -12.348f, -3.3f, 1.2f, 5.344f, 1.2f)      // tall spike
                        .texOffs(29, 25)
                        .addBox("bone3", 2.1f, -9.576f, -3.3f, 1.2f, 2.572f, 1.2f),      // outer spike
                PartPose.offset(0.0f, 0.0f, 0.0f));

        // Arms hang from the shoulder yoke: upper arm, forearm and hand.
        torsoPart.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(77, 0)
                        .addBox("upper", -1.752f, -1.5f, -1.752f, 3.504f, 8.0f, 3.504f)
                        .texOffs(194, 0)
                        .addBox("fore", -1.9272f, 6.0f, -1.9272f, 3.8544f, 4.2f, 3.8544f)
                        .texOffs(150, 16)
                        .addBox("hand", -1.752f, 9.0f, -2.1725f, 3.504f, 2.6f, 4.345f),
                PartPose.offset(6.925f, -9.0f, 0.0f));
        // The arm pivots at x ±6.925, y -9 in torso space sit just past the yoke's ±6.473 edges.
        // The upper arm (-1.5 to 6.5), forearm (6 to 10.2) and hand (9 to 11.6) overlap, so no
        // gaps open between segments.
        torsoPart.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(93, 0)
                        .addBox("upper", -1.752f, -1.5f, -1.752f, 3.504f, 8.0f, 3.504f)
                        .texOffs(211, 0)
                        .addBox("fore", -1.9272f, 6.0f, -1.9272f, 3.8544f, 4.2f, 3.8544f)
                        .texOffs(167, 16)
                        .addBox("hand", -1.752f, 9.0f, -2.1725f, 3.504f, 2.6f, 4.345f),
                PartPose.offset(-6.925f, -9.0f, 0.0f));

        // Legs hang from the hips: thigh, shin, foot and claws.
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(122, 0)
                        .addBox("thigh", -2.032f, -0.5f, -2.032f, 4.064f, 5.45f, 4.064f)
                        .texOffs(61, 16)
                        .addBox("shin", -1.7069f, 4.5f, -1.7069f, 3.4138f, 3.78f, 3.4138f)
                        .texOffs(184, 16)
                        .addBox("foot", -2.1133f, 7.8f, -3.4133f, 4.2266f, 1.2f, 5.5266f)
                        .texOffs(71, 25)
                        .addBox("claws", -1.9507f, 8.1f, -4.0133f, 3.9014f, 0.75f, 0.7f),
                PartPose.offset(2.182f, 15.0f, 0.0f));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(140, 0)
                        .addBox("thigh", -2.032f, -0.5f, -2.032f, 4.064f, 5.45f, 4.064f)
                        .texOffs(76, 16)
                        .addBox("shin", -1.7069f, 4.5f, -1.7069f, 3.4138f, 3.78f, 3.4138f)
                        .texOffs(205, 16)
                        .addBox("foot", -2.1133f, 7.8f, -3.4133f, 4.2266f, 1.2f, 5.5266f)
                        .texOffs(82, 25)
                        .addBox("claws", -1.9507f, 8.1f, -4.0133f, 3.9014f, 0.75f, 0.7f),
                PartPose.offset(-2.182f, 15.0f, 0.0f));

        // Must stay 256 by 256, since texOffs values above reach u 239.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(GnollRenderState state) {
        super.setupAnim(state);
        // Crowned gnolls show the crown + mane; regulars do not.
        crown.visible = state.crowned;
        // The mane is hidden along with the crown. The root scale below works about the origin, so
        // feet at FEET_Y 24 would land at 24 × 1.08 = 25.92; setting root y to -1.92 brings them
        // back to 24.
        mane.visible = state.crowned;
        // Scale the whole model up uniformly.
        root().xScale = DRAWN_SCALE; root().yScale = DRAWN_SCALE; root().zScale = DRAWN_SCALE;
        // Shift the scaled model up.
        root().y = FEET_Y * (1.0f - DRAWN_SCALE);

        // p is the walk phase that drives arms, legs and ear twitch. s caps walk speed at 1, so
        // swings never exceed their amplitude constants, and a speed of 0 stills every walk swing.
        float p = state.walkAnimationPos;
        float s = Math.min(state.walkAnimationSpeed, 1.0f);

        // --- Attack swing ---------------------------------------------------------------------
        // While swingAnimation > 0 the swinging arm is raised (whack) or held forward (stab) and
        // the torso twists with it; the other arm keeps its walk pose.
        float bodyX = HUNCH;
        // Torso yaw stays 0 unless an attack swing runs; the pitch is always HUNCH.
        float bodyY = 0.0f;
        float rArmY = 0.0f, lArmY = 0.0f;
        // Default pose: walk swing, with the arms splayed slightly outward.
        float rArmX = Mth.cos(p * WALK_FREQ + (float) Math.PI) * WALK_ARM_SWING * s;
        float rArmZ = ARM_SPLAY;
        float lArmX = Mth.cos(p * WALK_FREQ) * WALK_ARM_SWING * s;
        // Splay is opposite in sign on the two arms so they spread symmetrically.
        float lArmZ = -ARM_SPLAY;

        LivingEntity.SwingDescription swingDesc = state.currentSwing;
        // A null swing description skips the attack pose even when swingAnimation is positive,
        // leaving the walk pose.
        if (state.swingAnimation > 0.0f && swingDesc != null) {
            float t = state.swingAnimation;
            // asArm maps the swinging hand through the mob's main arm, so a main-hand swing by a
            // left-handed mob moves the left arm.
            boolean right = swingDesc.hand().asArm(state.mainArm) == HumanoidArm.RIGHT;
            float u = 1.0f - t;
            // Worked: at t = 0.2, u = 0.8, u^4 = 0.4096, sharp = 0.5904, arc = sin(0.5904π) ≈ 0.96
            // and follow = sin(0.2π) ≈ 0.59. At t = 0.5, sharp = 0.9375, arc ≈ 0.20 and follow =
            // 1.
            float sharp = 1.0f - (u * u) * (u * u); // eased progress
            float arc = Mth.sin(sharp * (float) Math.PI);
            float follow = Mth.sin(t * (float) Math.PI);
            // Peaks at 0.22 when t = 0.0625 (sqrt 0.25, a quarter period) and returns to 0 at t =
            // 1. The sign flips for a left-arm swing, so the torso turns the other way.
            float twist = Mth.sin(Mth.sqrt(t) * TWO_PI) * ATTACK_TWIST * (right ? 1.0f : -1.0f);

            if (swingDesc.animation().type() == SwingAnimationType.STAB) {
                // Negative xRot raises the arm forward; with follow = 1 the lunge is -(1.4 + 0.35)
                // = -1.75.
                float lunge = -(STAB_LEVEL + follow * STAB_LUNGE);
                // Only the swinging arm takes the lunge; the other keeps the walk swing computed
                // above.
                rArmX = right ? lunge : rArmX;
                lArmX = right ? lArmX : lunge;
                // At follow = 1 the swinging arm's Z moves from ±0.16 to ∓0.24, crossing zero,
                // while the other arm keeps its rest splay.
                rArmZ = right ? ARM_SPLAY - follow * 0.4f : ARM_SPLAY;
                lArmZ = right ? -ARM_SPLAY : -ARM_SPLAY + follow * 0.4f;
                // The swinging arm yaws by twice the torso twist; the other arm does not yaw.
                rArmY = right ? twist * 2.0f : 0.0f;
                lArmY = right ? 0.0f : twist * 2.0f;
            } else {
                // Worked with the t = 0.2 values: w = -(2.1 × 0.96 + 0.45 × 0.59) ≈ -2.28, lifting
                // the arm overhead; at t = 0.5, w ≈ -0.86.
                float w = -(WHACK_LIFT * arc + follow * WHACK_FOLLOW);
                rArmX = right ? w : rArmX;
                lArmX = right ? lArmX : w;
                // Splay and yaw match the stab branch; only the X curve differs.
                rArmZ = right ? ARM_SPLAY - follow * 0.4f : ARM_SPLAY;
                lArmZ = right ? -ARM_SPLAY : -ARM_SPLAY + follow * 0.4f;
                rArmY = right ? twist * 2.0f : 0.0f;
                lArmY = right ? 0.0f : twist * 2.0f;
            }
            // Torso twist with the swing, still riding on the hunch.
            bodyY = twist;
        }

        // All three torso angles are written every frame, so no twist from an earlier swing
        // carries over.
        torso.xRot = bodyX;
        torso.yRot = bodyY;
        torso.zRot = 0.0f;

        // Head follows look direction — yaw turns the head, pitch tilts it, minus a fixed pitch offset.
        head.yRot = state.yRot * DEG_TO_RAD;
        // The state angles are in degrees, converted with DEG_TO_RAD, with 0.12 × 0.60 = 0.072
        // taken off the pitch. As a torso child, the head also inherits the hunch and twist.
        head.xRot = state.xRot * DEG_TO_RAD - HUNCH * HEAD_COUNTER_HUNCH;
        head.zRot = 0.0f;

        // Ears — splayed and tilted back, with a twitch that follows the walk cycle, mirrored.
        float twitch = Mth.cos(p * WALK_FREQ) * EAR_TWITCH * s;
        // The twitch is added to the splay on both ears with opposite signs, so the two ears open
        // and close together.
        rightEar.xRot = -EAR_TILT_BACK;
        rightEar.yRot = 0.0f;
        rightEar.zRot = -(EAR_SPLAY + twitch);
        leftEar.xRot = -EAR_TILT_BACK;
        leftEar.yRot = 0.0f;
        leftEar.zRot = EAR_SPLAY + twitch;

        rightArm.xRot = rArmX;
        rightArm.yRot = rArmY;
        rightArm.zRot = rArmZ;

        leftArm.xRot = lArmX;
        leftArm.yRot = lArmY;
        leftArm.zRot = lArmZ;

        // Legs only swing about X while walking.
        rightLeg.xRot = Mth.cos(p * WALK_FREQ) * WALK_LEG_SWING * s;
        rightLeg.yRot = 0.0f;
        rightLeg.zRot = 0.0f;
        leftLeg.xRot = Mth.cos(p * WALK_FREQ + (float) Math.PI) * WALK_LEG_SWING * s;
        leftLeg.yRot = 0.0f;
        leftLeg.zRot = 0.0f;
    }

    /**
     * Parent the held item to the matching arm: walk the part chain (root, torso, then the arm) so the
     * stack follows the swing, then let {@link HeldGrip} fit the item to the hand.
     */
    @Override
    public void translateToHand(GnollRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The root and then the torso must be applied first, because the arms are the torso's
        // children and the torso the root's; applying the arm alone would leave out the draw
        // scale, the hunch and the twist.
        this.root().translateAndRotate(poseStack);
        this.torso.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? this.rightArm : this.leftArm).translateAndRotate(poseStack);
        poseStack.translate(0.0f, (HAND_Y - VANILLA_HAND_Y) / 16.0f, 0.0f);
        // Only the first value differs between arms, negated for the left, just as the arm pivots
        // sit at ±6.925.
        HeldGrip.fit(state, arm, poseStack,
                arm == HumanoidArm.RIGHT ? -0.776f : 0.776f, 9.796f, 0.086f, 12.53f);
    }
}
