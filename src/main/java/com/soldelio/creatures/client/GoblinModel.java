/*
 * Builds the goblin's part tree and poses it every frame from a GoblinRenderState. createBodyLayer
 * defines the boxes, the constructor finds the parts by name, and setupAnim sets visibility, scale
 * and every rotation from the state's upright flag, walk position and speed, head angles and
 * current swing. translateToHand walks the torso and arm transforms so that a held item follows
 * the posed hand. The torso, and through it the head, ears, nose, crown, pauldrons and arms, hangs
 * from a pivot at the hip, while the legs hang from the root, so hunching and twisting never move
 * them.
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
 * The goblin: a hunched body with a hooked nose, pointed ears and a fanged
 * jaw. An optional "upright" variant shows pauldrons and a spiked crown,
 * shrinks the head and draws the whole body slightly larger.
 */
public class GoblinModel extends EntityModel<GoblinRenderState> implements ArmedModel<GoblinRenderState> {

    /** Model-space Y of the feet. */
    public static final float FEET_Y = 24.0F;
    /** Hip-joint Y. */
    public static final float HIP_Y = 15.04F;
    /**
     * Matches the skull's top with no rotation applied: the hip at 15.04, the head pivot 11 above
     * it and the skull top 9.2 above that give -5.16, since Y grows downward in model space.
     */
    public static final float HEAD_TOP_Y = -5.16F;
    /** Hand Y used for the held-item offset. */
    private static final float HAND_Y = 7.0F;
    /** Hand Y the vanilla hand-carry placement assumes. */
    private static final float VANILLA_HAND_Y = 10.0F;
    /**
     * Converts the state's head yaw and pitch, which are in degrees, to the radians that ModelPart
     * rotations use.
     */
    private static final float DEG_TO_RAD = Mth.DEG_TO_RAD;
    /**
     * One full turn, so the torso twist runs a whole sine period as the square root of swing
     * progress goes from 0 to 1.
     */
    private static final float TWO_PI = (float) (Math.PI * 2.0);
    /** Base torso hunch. */
    private static final float HUNCH = 0.35F;
    /** Torso hunch when upright. */
    private static final float HUNCH_UPRIGHT = 0.1F;
    /**
     * Share of the torso hunch taken back at the head. Because the head is a child of the torso,
     * its net forward tilt keeps the remaining quarter, which is 0.0875 rad when hunched.
     */
    private static final float HEAD_COUNTER_HUNCH = 0.75F;
    /** Resting ear droop, the ears' fixed sweep, and the walk ear-flap swing. */
    private static final float EAR_DROOP = -0.5F;
    private static final float EAR_SWEEP_BACK = 0.55F;
    private static final float EAR_FLAP = 0.18F;
    /** Upright head scale. */
    private static final float UPRIGHT_HEAD_SCALE = 0.744F;
    /** Upright ear scale. */
    private static final float UPRIGHT_EAR_SCALE = 0.572F;
    /** Upright nose scale. */
    private static final float UPRIGHT_NOSE_SCALE = 0.6F;
    /** Whole-body draw scale when upright, applied at the root with the feet pinned. */
    private static final float UPRIGHT_DRAWN_SCALE = 1.083F;
    /**
     * Walk amplitudes in radians, multiplied by the clamped walk speed, so the legs swing further
     * than the arms.
     */
    private static final float WALK_ARM_SWING = 0.75F;
    private static final float WALK_LEG_SWING = 1.3F;
    /**
     * Radians of cycle per unit of walk position, so one full stride takes about 2π / 0.6662 ≈
     * 9.43 units.
     */
    private static final float WALK_FREQ = 0.6662F;
    /** Resting outward arm spread. */
    private static final float ARM_SPLAY = 0.2F;
    /** Attack swing amounts. */
    private static final float WHACK_LIFT = 2.0F;
    /**
     * During a whack this adds lift as the arm follows through, and at mid-strike the same amount
     * pulls the swinging arm's roll inward.
     */
    private static final float WHACK_FOLLOW = 0.4F;
    /**
     * A stab holds the arm this far forward for the whole swing and adds STAB_LUNGE at mid-strike,
     * 1.75 rad in all.
     */
    private static final float STAB_LEVEL = 1.4F;
    private static final float STAB_LUNGE = 0.35F;
    /**
     * Peak torso yaw during a swing; the swinging arm's yaw is twice the torso's.
     */
    private static final float ATTACK_TWIST = 0.2F;

    /**
     * Parts that the pose code writes every frame: the ears, nose and crown are children of the
     * head, the arms and pauldrons children of the torso, and the legs children of the root.
     */
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart rightEar;
    private final ModelPart leftEar;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart pauldrons;
    private final ModelPart nose;
    private final ModelPart crown;

    /**
     * Looks each part up under its parent using the names that createBodyLayer gives, so renaming
     * a child there means renaming it here too.
     */
    public GoblinModel(ModelPart root) {
        super(root);
        torso = root.getChild("torso");
        head = torso.getChild("head");
        rightEar = head.getChild("right_ear");
        leftEar = head.getChild("left_ear");
        rightArm = torso.getChild("right_arm");
        leftArm = torso.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        pauldrons = torso.getChild("pauldrons");
        nose = head.getChild("nose");
        crown = head.getChild("crown");
    }

    /**
     * Boxes are in model pixels with Y growing downward. Each texOffs picks the corner of that
     * box's area on the 256 by 256 sheet, so a new box needs free space there.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Torso: chest, tunic, belt and a front strap, pivoting at the hip.
        PartDefinition torso = root.addOrReplaceChild("torso",
            CubeListBuilder.create()
                .texOffs(39, 0).addBox("chest", -5.6F, -11.0F, -2.5F, 11.2F, 11.0F, 5.0F)
                .texOffs(115, 0).addBox("tunic", -6.0F, -0.6F, -2.9F, 12.0F, 3.4F, 5.8F)
                .texOffs(46, 21).addBox("belt", -5.85F, -2.2F, -2.75F, 11.7F, 1.4F, 5.5F)
                .texOffs(218, 0).addBox("strap", -2.016F, -10.4F, -2.85F, 4.032F, 8.4F, 0.5F),
            PartPose.offset(0.0F, HIP_Y, 0.0F));

        // Head: skull, brow ridge, jaw and two fangs.
        PartDefinition head = torso.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox("skull", -4.74F, -9.2F, -4.74F, 9.48F, 9.8F, 9.48F)
                .texOffs(56, 31).addBox("brow", -5.04F, -6.44F, -5.39F, 10.08F, 1.288F, 1.0F)
                // jaw
                .texOffs(19, 21).addBox("jaw", -3.9816F, -2.76F, -5.54F, 7.9632F, 2.76F, 4.74F)
                .texOffs(108, 31).addBox("fang_l", 1.896F, -3.864F, -5.44F, 0.7F, 1.2F, 0.6F)
                .texOffs(112, 31).addBox("fang_r", -2.596F, -3.864F, -5.44F, 0.7F, 1.2F, 0.6F),
            PartPose.offset(0.0F, -11.0F, -0.4F));

        // Nose: a bridge with a hook below it.
        head.addOrReplaceChild("nose",
            CubeListBuilder.create()
                .texOffs(7, 31).addBox("bridge", -0.7F, -0.6F, -2.1F, 1.4F, 2.0F, 2.4F)
                .texOffs(80, 31).addBox("hook", -0.55F, 1.2F, -3.2F, 1.1F, 1.2F, 1.65F),
            PartPose.offset(0.0F, -4.6F, -4.74F));

        // Ears: long flaps with a tip and a point. Pivot on the temple;
        // fixed sweep in the pose, only the droop flaps.
        head.addOrReplaceChild("left_ear",
            CubeListBuilder.create().texOffs(16, 31)
                .addBox("ear", -0.96F, -1.6F, -0.45F, 8.46F, 2.6F, 0.9F)
                .texOffs(87, 31)
                .addBox("tip", 7.2F, -2.4F, -0.35F, 2.0F, 1.4F, 0.7F)
                .texOffs(116, 31)
                .addBox("point", 8.7F, -3.4F, -0.3F, 1.2F, 1.4F, 0.6F),
            PartPose.offsetAndRotation(5.0F, -6.0F, 0.0F,
                0.0F, -0.55F, EAR_DROOP));

        // Mirror of the left ear: the pivot and box X are negated and the Y rotation and Z droop
        // change sign, matching what setupAnim writes later.
        head.addOrReplaceChild("right_ear",
            CubeListBuilder.create()
                .texOffs(36, 31).addBox("ear", -7.5F, -1.6F, -0.45F, 8.46F, 2.6F, 0.9F)
                .texOffs(94, 31)
                .addBox("tip", -9.2F, -2.4F, -0.35F, 2.0F, 1.4F, 0.7F)
                .texOffs(121, 31)
                .addBox("point", -9.9F, -3.4F, -0.3F, 1.2F, 1.4F, 0.6F),
            PartPose.offsetAndRotation(-5.0F, -6.0F, 0.0F,
                0.0F, 0.55F, -EAR_DROOP));

        // Crown: a band with five spikes along the front.
        head.addOrReplaceChild("crown",
            CubeListBuilder.create()
                .texOffs(73, 0).addBox("band", -5.09F, -9.8F, -5.09F, 10.18F, 1.6F, 10.18F)
                .texOffs(228, 21).addBox("spike0", -4.94F, -13.32F, -4.94F, 1.4F, 3.72F, 1.4F)
                .texOffs(235, 21).addBox("spike1", -2.82F, -13.32F, -4.79F, 1.4F, 3.72F, 1.4F)
                .texOffs(242, 21).addBox("spike2", -0.7F, -13.32F, -4.94F, 1.4F, 3.72F, 1.4F)
                .texOffs(249, 21).addBox("spike3", 1.42F, -13.32F, -4.79F, 1.4F, 3.72F, 1.4F)
                .texOffs(0, 31).addBox("spike4", 3.54F, -13.32F, -4.94F, 1.4F, 3.72F, 1.4F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

        // Pauldrons on both shoulders.
        torso.addOrReplaceChild("pauldrons",
            CubeListBuilder.create()
                .texOffs(229, 0).addBox("pl_l", 4.4F, -11.8F, -3.0F, 2.6F, 2.6F, 6.0F)
                .texOffs(0, 21).addBox("pl_r", -7.0F, -11.8F, -3.0F, 2.6F, 2.6F, 6.0F)
                // chest boss
                .texOffs(101, 31).addBox("boss", -1.0F, -9.4F, -3.35F, 2.0F, 2.0F, 0.6F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

        // Arms with big hands, origin at the shoulder.
        torso.addOrReplaceChild("left_arm",
            CubeListBuilder.create()
                .texOffs(152, 0).addBox("upper", -1.9F, -1.2F, -1.9F, 3.8F, 6.15F, 3.8F)
                .texOffs(82, 21).addBox("fore", -2.128F, 4.5F, -2.128F, 4.256F, 2.7F, 4.256F)
                .texOffs(101, 21).addBox("hand", -1.976F, 5.8F, -2.09F, 3.952F, 2.6F, 4.18F),
            PartPose.offset(6.58F, -9.5F, 0.0F));

        // Same boxes as the left arm, with the shoulder pivot mirrored to X -6.58; only the
        // texture offsets differ.
        torso.addOrReplaceChild("right_arm",
            CubeListBuilder.create()
                .texOffs(169, 0).addBox("upper", -1.9F, -1.2F, -1.9F, 3.8F, 6.15F, 3.8F)
                .texOffs(119, 21).addBox("fore", -2.128F, 4.5F, -2.128F, 4.256F, 2.7F, 4.256F)
                .texOffs(138, 21).addBox("hand", -1.976F, 5.8F, -2.09F, 3.952F, 2.6F, 4.18F),
            PartPose.offset(-6.58F, -9.5F, 0.0F));

        // Short legs with large feet and three toes each.
        root.addOrReplaceChild("left_leg",
            CubeListBuilder.create()
                .texOffs(186, 0).addBox("thigh", -1.844F, -0.5F, -1.844F, 3.688F, 5.428F, 3.688F)
                .texOffs(156, 21).addBox("shin", -1.6596F, 4.48F, -1.6596F, 3.3192F, 3.584F, 3.3192F)
                .texOffs(171, 21).addBox("foot", -2.0284F, 7.66F, -3.4284F, 4.0568F, 1.3F, 5.4568F)
                .texOffs(126, 31).addBox("toe0", -1.844F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F)
                .texOffs(131, 31).addBox("toe1", -0.5163F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F)
                .texOffs(136, 31).addBox("toe2", 0.8114F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F),
            PartPose.offset(2.1F, HIP_Y, 0.0F));

        // Mirror of the left leg at X -2.1. The foot's bottom lies 7.66 + 1.3 = 8.96 below the
        // hip, which puts the sole at 15.04 + 8.96 = 24, exactly FEET_Y.
        root.addOrReplaceChild("right_leg",
            CubeListBuilder.create()
                .texOffs(202, 0).addBox("thigh", -1.844F, -0.5F, -1.844F, 3.688F, 5.428F, 3.688F)
                .texOffs(192, 21).addBox("shin", -1.6596F, 4.48F, -1.6596F, 3.3192F, 3.584F, 3.3192F)
                .texOffs(207, 21).addBox("foot", -2.0284F, 7.66F, -3.4284F, 4.0568F, 1.3F, 5.4568F)
                .texOffs(141, 31).addBox("toe0", -1.844F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F)
                .texOffs(146, 31).addBox("toe1", -0.5163F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F)
                .texOffs(151, 31).addBox("toe2", 0.8114F, 7.96F, -4.0284F, 0.9589F, 0.85F, 0.75F),
            PartPose.offset(-2.1F, HIP_Y, 0.0F));

        // Texture width and height used to turn the texOffs values above into UVs.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(GoblinRenderState state) {
        // Runs the base setup first; every value below is written after it.
        super.setupAnim(state);

        // Upright variant: show pauldrons and crown, shrink the head, ears and nose.
        pauldrons.visible = state.upright;
        // Both parts follow the flag directly, so a hunched goblin draws neither.
        crown.visible = state.upright;
        float headScale = state.upright ? UPRIGHT_HEAD_SCALE : 1.0F;
        float earScale = state.upright ? UPRIGHT_EAR_SCALE : 1.0F;
        float noseScale = state.upright ? UPRIGHT_NOSE_SCALE : 1.0F;
        // A part's scale carries down to its children, so the ears and nose shrink with the head
        // as well: upright ears end at 0.744 × 0.572 ≈ 0.43 of full size and the nose at 0.744 ×
        // 0.6 ≈ 0.45.
        head.xScale = head.yScale = head.zScale = headScale;
        rightEar.xScale = rightEar.yScale = rightEar.zScale = earScale;
        leftEar.xScale = leftEar.yScale = leftEar.zScale = earScale;
        nose.xScale = nose.yScale = nose.zScale = noseScale;

        // Scale the whole body at the root and shift it so the feet stay at FEET_Y.
        float drawn = state.upright ? UPRIGHT_DRAWN_SCALE : 1.0F;
        root().zScale = root().yScale = root().xScale = drawn;
        // Root scaling works about the model origin, so a point at Y 24 would move to 24 × 1.083 =
        // 25.992. Shifting the root by 24 × (1 - 1.083) = -1.992 brings the feet back to 24; when
        // hunched the shift is 0 and the scale is 1.
        root().y = FEET_Y * (1.0F - drawn);

        // Torso pitch in radians about the hip pivot.
        float hunch = state.upright ? HUNCH_UPRIGHT : HUNCH;

        float walkPos = state.walkAnimationPos;
        // Clamping the speed at 1 caps every walk swing at its full amplitude; at speed 0 the
        // arms, legs and ear flap all rest.
        float legScale = Math.min(state.walkAnimationSpeed, 1.0F);

        // Walking cycle: arms and legs swing in counter-phase.
        float rightArmX = WALK_ARM_SWING * Mth.cos(walkPos * WALK_FREQ + (float) Math.PI) * legScale;
        // Adding π to the right arm's phase negates its cosine, so the arms always swing opposite
        // each other. At walk position 0 and full speed the left arm is at 0.75 and the right at
        // -0.75.
        float leftArmX = WALK_ARM_SWING * Mth.cos(walkPos * WALK_FREQ) * legScale;
        // Resting spread mirrors left/right; an attack swing overrides the swinging arm.
        float rightArmY = 0.0F;
        float leftArmY = 0.0F;
        // Opposite Z signs spread both arms outward at rest.
        float rightArmZ = ARM_SPLAY;
        float leftArmZ = -ARM_SPLAY;
        // Stays 0 unless a swing is running; the swinging arm's yaw is also taken from it.
        float torsoY = 0.0F;

        LivingEntity.SwingDescription swing = state.currentSwing;
        // A swing is posed only while its progress is above 0 and a swing description exists;
        // otherwise the walk values above stand.
        if (state.swingAnimation > 0.0F && swing != null) {
            float t = state.swingAnimation;
            // The swing names a hand, and asArm with the main arm turns that hand into a side, so
            // a left-handed goblin's main hand swings the left arm.
            boolean right = swing.hand().asArm(state.mainArm) == HumanoidArm.RIGHT;
            // The next steps compute windUp = 1 - (1 - t)^4, which rises fast early: 0.68 at t =
            // 0.25 and 0.94 at t = 0.5.
            float windUp = 1.0F - t;
            windUp *= windUp;
            windUp *= windUp;
            windUp = 1.0F - windUp; // eased windup
            // Peaks when windUp is 0.5, early in the swing, and is 0 at both ends: about 0.84 at t
            // = 0.25 and about 0.20 at t = 0.5.
            float cock = Mth.sin(windUp * (float) Math.PI);
            // Peaks at mid-swing, t = 0.5, and is 0 at both ends.
            float strike = Mth.sin(t * (float) Math.PI);
            // Torso twists toward the swinging side and back.
            torsoY = Mth.sin(Mth.sqrt(t) * TWO_PI) * ATTACK_TWIST
                * (right ? 1.0F : -1.0F);
            // Twist trace: at t = 0.0625 the square root is 0.25 and the twist is the full 0.2
            // rad; at t = 0.25 it is back at 0, it then turns the other way, and at t = 1 it is 0
            // again.
            float armX;
            // Every swing type other than STAB takes the whack branch.
            if (swing.animation().type() == SwingAnimationType.STAB) {
                // Stab: the arm is held level and lunges forward.
                armX = -STAB_LEVEL - strike * STAB_LUNGE;
            } else {
                // Whack trace: at t = 0.25 the angle is -(0.84 × 2 + 0.71 × 0.4) ≈ -1.96 rad, the
                // raised wind-up; at t = 0.5 it is -(0.20 × 2 + 1 × 0.4) ≈ -0.79 as the arm comes
                // down.
                armX = -(cock * WHACK_LIFT + strike * WHACK_FOLLOW);
            }
            // Only the swinging arm is overridden; the other arm keeps its walk swing and resting
            // spread.
            if (right) {
                rightArmX = armX;
                rightArmY = torsoY * 2.0F;
                // The roll moves from the resting 0.2 to -0.2 at mid-swing and back; the left side
                // mirrors the signs.
                rightArmZ = ARM_SPLAY - strike * WHACK_FOLLOW;
            } else {
                leftArmX = armX;
                leftArmY = torsoY * 2.0F;
                leftArmZ = -ARM_SPLAY + strike * WHACK_FOLLOW;
            }
        }

        // The head partly counters the torso hunch.
        torso.xRot = hunch;
        // The torso rotation is set outright every frame, so the twist disappears as soon as the
        // swing ends.
        torso.yRot = torsoY;
        torso.zRot = 0.0F;
        head.yRot = state.yRot * DEG_TO_RAD;
        // When hunched, 0.35 × 0.75 = 0.2625 rad is taken off the pitch; when upright, only 0.075.
        head.xRot = state.xRot * DEG_TO_RAD - hunch * HEAD_COUNTER_HUNCH;
        head.zRot = 0.0F;
        // Ears flap with the walk over the resting droop.
        float earFlap = EAR_FLAP * Mth.cos(walkPos * WALK_FREQ) * legScale;
        // Each frame the ears get the layer's rest values for X and Y again; only the Z droop
        // changes with the walk.
        rightEar.xRot = 0.0F;
        rightEar.yRot = EAR_SWEEP_BACK;
        // The flap is added to the droop before the sign flip, so both ears rise and fall
        // together. At full speed the left ear's roll ranges from -0.68 to -0.32.
        rightEar.zRot = -(EAR_DROOP + earFlap);
        leftEar.xRot = 0.0F;
        leftEar.yRot = -EAR_SWEEP_BACK;
        leftEar.zRot = EAR_DROOP + earFlap;
        rightArm.xRot = rightArmX;
        rightArm.yRot = rightArmY;
        rightArm.zRot = rightArmZ;
        leftArm.xRot = leftArmX;
        leftArm.yRot = leftArmY;
        leftArm.zRot = leftArmZ;
        // The right leg uses the unshifted cosine, so it swings with the left arm, up to 1.3 rad
        // at full speed.
        rightLeg.xRot = WALK_LEG_SWING * Mth.cos(walkPos * WALK_FREQ) * legScale;
        rightLeg.yRot = 0.0F;
        rightLeg.zRot = 0.0F;
        leftLeg.xRot = WALK_LEG_SWING * Mth.cos(walkPos * WALK_FREQ + (float) Math.PI) * legScale;
        leftLeg.yRot = 0.0F;
        leftLeg.zRot = 0.0F;
    }

    /**
     * Carry the item at the hand: follow the root, torso and arm, shift by the
     * difference between our hand and the vanilla hand, then let
     * {@link HeldGrip} fit the held item.
     */
    @Override
    public void translateToHand(GoblinRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The arm is a child of the torso, itself a child of the root, so the root's draw scale
        // and shift, then the torso's hip pivot, hunch and twist must be applied first; otherwise
        // the item would hang from the arm's rest position.
        root().translateAndRotate(poseStack);
        torso.translateAndRotate(poseStack);
        ModelPart hand = arm == HumanoidArm.RIGHT ? rightArm : leftArm;
        hand.translateAndRotate(poseStack);
        // (7 - 10) / 16 = -0.1875 blocks, which moves the item 3 px toward the shoulder, since
        // negative Y is up.
        poseStack.translate(0.0F, (HAND_Y - VANILLA_HAND_Y) / 16.0F, 0.0F);
        // Both calls get the same point (0, 10.1, 0) in pixels and 8.4. fitPolearm runs second on
        // the same pose stack and also gets 32.64 and the spear kind.
        HeldGrip.fit(state, arm, poseStack, 0.0F, 10.1F, 0.0F, 8.4F);
        HeldGrip.fitPolearm(state, arm, poseStack, 0.0F, 10.1F, 0.0F,
            8.4F, 32.64F, HeldGrip.Kind.SPEAR);
    }
}
