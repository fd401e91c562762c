/*
 * Works out where a held sword, axe, pickaxe or spear must sit so that a chosen texel of its
 * sprite lands at a given point of the hand, then moves and scales a PoseStack to put it there.
 * The grip points, one per arm for each item family, are computed once at class load by
 * displayPoint, which runs the texel through the layer's fixed steps and the display transform.
 * fit picks the family from the item's tags and calls placeHandheld or placeSpear, each of which
 * chooses a scale. place then applies a translate followed by a scale.
 */
package com.soldelio.creatures.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Places a held item so that its grip point sits at a given point of the
 * hand, scaled to fit. Swords, axes and pickaxes use the handheld display
 * transform; spears use the spear display transform. The grip points are
 * computed by mapping a texel of the item sprite through those transforms.
 */
public final class HandFit {
    /** Sword length (texture px). */
    public static final float SWORD_PX = 18.03F;
    /** Axe/pickaxe length (texture px). */
    public static final float TOOL_PX = 12.97F;
    /** Spear length (texture px). */
    public static final float SPEAR_PX = 37.26F;
    /** Fraction of the carrier's height the spear is scaled to. */
    public static final float SPEAR_HEIGHT_FRACTION = 0.85F;

    private HandFit() {}

    /** Fixed steps the held-item layer applies before the display transform. */
    private static Matrix4f layerSteps(boolean left) {
        // The left hand shifts X by -1/16 and the right by +1/16; the other steps are the same for
        // both.
        return new Matrix4f()
            .rotateX((float) Math.toRadians(-90.0))
            .rotateY((float) Math.toRadians(180.0))
            .translate(left ? -1.0F / 16.0F : 1.0F / 16.0F, 0.125F, -0.625F);
    }

    /** Map a texel of the item sprite through a display transform (translation, rotation, scale). */
    private static Vector3f displayPoint(boolean left, float[] t, float[] r,
            float[] sc, float u16, float v16) {
        // Steps follow display-transform order: translation in pixels, rotation in degrees, scale,
        // then recentring.
        var m = layerSteps(left);
        // For the left arm, the X translation and the Y and Z rotations are negated.
        m.translate((left ? -t[0] : t[0]) / 16.0F, t[1] / 16.0F, t[2] / 16.0F);
        m.rotate(new Quaternionf()
            .rotationXYZ((float) Math.toRadians(r[0]),
                (float) Math.toRadians(left ? -r[1] : r[1]),
                (float) Math.toRadians(left ? -r[2] : r[2])));
        m.scale(sc[0], sc[1], sc[2]);
        m.translate(-0.5F, -0.5F, -0.5F); // item models are centred on the unit cube
        // The texel becomes a point on the unit square at the sprite's middle depth, with V
        // flipped because texture rows grow downward: texel (4, 12) maps to (0.25, 0.25, 0.5).
        return m.transformPosition(new Vector3f(u16 / 16.0F, (16.0F - v16) / 16.0F, 0.5F));
    }

    // Display transforms (translation, scale, rotation per arm); left mirrors right.
    private static final float[] HANDHELD_T = {0, 4, 0.5F}, HANDHELD_S = {0.85F, 0.85F, 0.85F};
    private static final float[] HANDHELD_R_RIGHT = {0, -90, 55}, HANDHELD_R_LEFT = {0, 90, -55};
    private static final float[] SPEAR_T = {0, 2, 2}, SPEAR_S = {1.7F, 1.7F, 0.85F};
    private static final float[] SPEAR_R_RIGHT = {5, 270, -40}, SPEAR_R_LEFT = {5, -270, 40};

    /** Grip points in hand space, indexed right then left. */
    private static final Vector3f[] HANDHELD_GRIP = {
        displayPoint(false, HANDHELD_T, HANDHELD_R_RIGHT, HANDHELD_S, 4, 12),
    displayPoint(true, HANDHELD_T, HANDHELD_R_LEFT, HANDHELD_S, 4, 12)};
    /**
     * Like the handheld grips, these are built during class initialisation from the arrays
     * declared above them. Static fields initialise in textual order, so those arrays must stay
     * declared first. Texel (10.75, 10.75) maps to (0.671875, 0.328125, 0.5).
     */
    private static final Vector3f[] SPEAR_GRIP = {
        displayPoint(false, SPEAR_T, SPEAR_R_RIGHT, SPEAR_S, 10.75F, 10.75F),
    displayPoint(true, SPEAR_T, SPEAR_R_LEFT, SPEAR_S, 10.75F, 10.75F)};

    private static ItemStack held(
            ArmedEntityRenderState state, HumanoidArm arm) {
        // Only RIGHT is tested, so any other value reads the left hand.
        return arm == HumanoidArm.RIGHT ? state.rightHandItemStack : state.leftHandItemStack;
    }

    /**
     * Move the pose so the held item's grip lands at (cx, cy, cz) in pixels.
     * Swords and axes/pickaxes are scaled to fit armPx; spears are scaled
     * from heightPx when it is positive. Other items are left as they are.
     */
    public static void fit(ArmedEntityRenderState state, HumanoidArm arm, PoseStack pose,
                           float cx, float cy, float cz, float armPx, float heightPx) {
        ItemStack s = held(state, arm);
        // A null or empty hand leaves the pose untouched.
        if (s == null || s.isEmpty()) return;
        // Tag checks run in order, so an item tagged both sword and axe is sized as a sword; a
        // spear is placed only when heightPx is above 0.
        if (s.is(ItemTags.SWORDS)) {
            placeHandheld(arm, pose, cx, cy, cz, SWORD_PX, armPx);
        } else if (s.is(ItemTags.AXES) || s.is(ItemTags.PICKAXES)) {
            placeHandheld(arm, pose, cx, cy, cz, TOOL_PX, armPx);
        } else if (heightPx > 0 && s.is(ItemTags.SPEARS)) {
            placeSpear(arm, pose, cx, cy, cz, heightPx);
        }
    }

    /** Handheld carry: the item is shrunk so its length fits armPx, never enlarged. */
    public static void placeHandheld(HumanoidArm arm, PoseStack pose,
                                     float cx, float cy, float cz, float itemPx, float armPx) {
        // Index 0 is the right-hand grip and 1 the left. With armPx 8.4, a sword scales to 8.4 /
        // 18.03 ≈ 0.47 and an axe to 8.4 / 12.97 ≈ 0.65; a long arm gives 1, never more.
        place(HANDHELD_GRIP[arm == HumanoidArm.RIGHT ? 0 : 1], pose, cx, cy, cz,
            Math.min(1.0F, armPx / itemPx));
    }

    /** Spear carry: the spear is scaled to a fraction of the carrier's height. */
    public static void placeSpear(HumanoidArm arm, PoseStack pose,
                                  float cx, float cy, float cz, float heightPx) {
        // With heightPx 32.64 the scale is 0.85 × 32.64 / 37.26 ≈ 0.74, and it has no upper cap.
        place(SPEAR_GRIP[arm == HumanoidArm.RIGHT ? 0 : 1], pose, cx, cy, cz,
            SPEAR_HEIGHT_FRACTION * heightPx / SPEAR_PX);
    }

    private static void place(Vector3f g, PoseStack pose, float cx, float cy, float cz, float s) {
        // Translating by c/16 - s·g before scaling by s sends the grip point g to exactly c/16
        // blocks, since (c/16 - s·g) + s·g = c/16. Swapping the two calls would scale the offset
        // as well.
        pose.translate(cx / 16.0F - s * g.x, cy / 16.0F - s * g.y, cz / 16.0F - s * g.z);
        pose.scale(s, s, s);
    }
}
