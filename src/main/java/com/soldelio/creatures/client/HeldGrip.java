/*
 * Computes where a held item's grip point sits in the arm's frame, then shifts and scales the
 * caller's PoseStack so that point lands on a chosen model pixel. gripPoint and displayPoint
 * replay the arm-root and third-person item transforms on a Matrix4f. Their results are computed
 * once per arm into static fields. fit and fitLarge size swords, axes and pickaxes through itemPx,
 * and fitPolearm picks a per-kind grip vector through kindOf. Both paths end in the same
 * translate-then-scale step.
 */
package com.soldelio.creatures.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Places and scales a held item so that its grip point lands on a given point of the model.
 *
 * <p>The grip point is found by pushing a point of the item model through the arm's root transform
 * ({@code rotX(-90°)}, {@code rotY(180°)}, translate to the arm pivot) and the item's third-person display
 * transform (translate, rotate, scale, then re-center by {@code (-1/2,-1/2,-1/2)}). For the left arm the
 * X translation and the Y/Z rotations are mirrored.
 */
public final class HeldGrip {

    /**
     * Item lengths in model pixels for a sword and for an axe or pickaxe. They are divided into
     * limitPx to get the scale factor.
     */
    public static final float SWORD_PX = 18.03f;
    public static final float TOOL_PX = 12.97f;

    // Grip pixel in the 16-px item texture (column, row).
    private static final float GRIP_U = 4.0f, GRIP_V = 12.0f;

    private HeldGrip() {
    }

    /**
     * Matrix operations apply to the point from last to first, so the centering translate runs
     * first and the arm-root rotation runs last. The grip pixel (4, 12) becomes (0.25, 0.25, 0.5)
     * in the item box, because texture rows count downward while model y counts upward. Centering
     * then moves it to (-0.25, -0.25, 0) before the remaining steps.
     */
    private static Vector3f gripPoint(boolean left) {
        Matrix4f m = new Matrix4f();
        // Transform from the arm model's working space to the item model's box space
        m.rotateX((float) Math.toRadians(-90))                                    // arm root rotX(-90°)
                .rotateY((float) Math.toRadians(180))                                 // arm root rotY(180°)
                .translate((left ? -1 : 1) / 16f, 0.125f, -10 / 16f);    // translate to arm pivot point

        m.translate(0, 0.25f, 1.5f / 48f);                  // item model third-person translation
        m.rotate(new Quaternionf()                           // item model third-person rotation
                .rotationXYZ(0, (float) Math.toRadians(left ? 90 : -90),
                        (float) Math.toRadians(left ? -55 : 55)));
        m.scale(0.85f);  // item model third-person scale

        m.translate(-0.5f, -0.5f, -0.5f);  // Move item model so its center aligns with origin

        // Grip pixel in item-model space, transformed into the arm's frame
        return m.transformPosition(new Vector3f(GRIP_U / 16f, (16f - GRIP_V) / 16f, 0.5f));
    }

    // Generalized gripPoint for items whose third-person display transform is given explicitly
    private static Vector3f displayPoint(boolean left, float[] transOffsets, float[] eulerAngles, float[] scale, Vector3f local) {
        // Runs the same chain as gripPoint, but offsets are in pixels, angles are in degrees and
        // scale can differ per axis. For the left arm it negates transOffsets[0], eulerAngles[1]
        // and eulerAngles[2] itself.
        Matrix4f m = new Matrix4f();

        // Transform from the arm model's working space to the item model's box space
        m.rotateX((float) Math.toRadians(-90))                                     // arm root rotX(-90°)
                .rotateY((float) Math.toRadians(180))                                   // arm root rotY(180°)
                .translate((left ? -1 : 1) / 16f, 0.125f, -10 / 16f);      // translate to arm pivot point

        // Dividing by 16 turns pixels into block units, so an offset of 2 becomes 0.125.
        m.translate((left ? -transOffsets[0] : transOffsets[0]) / 16f, transOffsets[1] / 16f, transOffsets[2] / 16f);
        m.rotate(new Quaternionf()                            // item model third-person rotation
                .rotationXYZ((float) Math.toRadians(eulerAngles[0]), (float) Math.toRadians(left ? -eulerAngles[1] : eulerAngles[1]),
                        (float) Math.toRadians(left ? -eulerAngles[2] : eulerAngles[2])));
        m.scale(scale[0], scale[1], scale[2]);

        m.translate(-0.5f, -0.5f, -0.5f);  // Move item model so its center aligns with origin
        // Given point in item-model space, transformed into the arm's frame
        return m.transformPosition(local);
    }

    /**
     * These run once at class load. GRIP_U and GRIP_V are compile-time constants, so they already
     * hold their values when these initializers run.
     */
    private static final Vector3f GRIP_RIGHT = gripPoint(false);
    private static final Vector3f GRIP_LEFT = gripPoint(true);

    /**
     * Empty hands and items outside the three tags give 0, which fit and fitLarge treat as
     * leave-alone. The sword tag is tested first, so an item tagged both as a sword and as a tool
     * gets SWORD_PX.
     */
    private static float itemPx(ArmedEntityRenderState s, HumanoidArm arm) {
        ItemStack st = arm == HumanoidArm.RIGHT ? s.rightHandItemStack : s.leftHandItemStack;
        if (st == null || st.isEmpty()) return 0f;
        if (st.is(ItemTags.SWORDS)) return SWORD_PX;
        if (st.is(ItemTags.AXES) || st.is(ItemTags.PICKAXES)) return TOOL_PX;
        return 0f;
    }

    /**
     * Moves the held sword, axe or pickaxe so its grip point lands on the model pixel {@code (x, y, z)}, and
     * shrinks it if it is longer than {@code limitPx}. Other items are left untouched.
     */
    public static void fit(ArmedEntityRenderState s, HumanoidArm arm, PoseStack pose, float x, float y, float z, float limitPx) {
        // A sword with limitPx 9 gives 9 / 18.03 ≈ 0.50 and is drawn at half size. With limitPx 24
        // the ratio exceeds 1 and min caps it at 1, so fit never enlarges.
        float px = itemPx(s, arm);
        if (px <= 0f) return;
        place(arm, pose, x, y, z, Math.min(1f, limitPx / px));
    }

    /** Like {@link #fit}, but also enlarges items shorter than {@code limitPx}. */
    public static void fitLarge(ArmedEntityRenderState s, HumanoidArm arm, PoseStack pose, float x, float y, float z, float limitPx) {
        // There is no cap here: a pickaxe with limitPx 26 gets 26 / 12.97 ≈ 2.0 and is drawn twice
        // as large.
        float px = itemPx(s, arm);
        if (px <= 0f) return;
        place(arm, pose, x, y, z, limitPx / px);
    }

    /**
     * The translate comes before the scale, so an item point p ends at t + s*p. Choosing t =
     * target - s*g puts grip g exactly on (x, y, z)/16 for any s. Swapping the two calls would
     * scale the offset too and pull the grip off target.
     */
    private static void place(HumanoidArm arm, PoseStack pose, float x, float y, float z, float s) {
        Vector3f g = arm == HumanoidArm.RIGHT ? GRIP_RIGHT : GRIP_LEFT;
        pose.translate(x / 16f - s * g.x, y / 16f - s * g.y, z / 16f - s * g.z);
        pose.scale(s, s, s);
    }

    /**
     * The kinds of held item handled by {@link #fitPolearm}.
     */
    public enum Kind {SPEAR, TRIDENT, CROSSBOW}

    /**
     * Index 0 holds the right-arm point and index 1 the left-arm point, matching the index
     * fitPolearm derives from the arm.
     */
    private static final Vector3f[] SPEAR_G = {
            displayPoint(false, new float[]{0.00f,2.00f,2.00f}, new float[]{5.00f, 270.00f, -40.00f}, new float[]{1.70f, 1.70f, 0.85f}, new Vector3f(0.671875f, 0.328125f, 0.5f)),
            displayPoint(true, new float[]{0.00f,2.00f,2.00f}, new float[]{5.00f, -270.00f, 40.00f}, new float[]{1.70f, 1.70f, 0.85f}, new Vector3f(0.671875f, 0.328125f, 0.5f)),
    };
    private static final Vector3f[] CROSSBOW_G = {
            displayPoint(false, new float[]{2.00f,0.10f,-3.00f}, new float[]{-90.00f, 0.00f, -60.00f}, new float[]{0.90f, 0.90f, 0.90f}, new Vector3f(0.21875f, 0.34375f, 0.5f)),
            displayPoint(true, new float[]{2.00f,0.10f,-3.00f}, new float[]{-90.00f, 0.00f, 30.00f}, new float[]{0.90f, 0.90f, 0.90f}, new Vector3f(0.21875f, 0.34375f, 0.5f)),
    };
    /**
     * The trident passes different offsets for each arm. Its local point lies outside the unit
     * item box, with negative y.
     */
    private static final Vector3f[] TRIDENT_G = {
            displayPoint(false,new float[]{11.00f,17.00f,-2.00f}, new float[]{0.00f, 60.00f, 0.00f}, new float[]{1.00f, 1.00f, 1.00f}, new Vector3f(0.00f, -1.04187500f, 0.00f)),
            displayPoint(true,new float[]{3.00f,17.00f,12.00f}, new float[]{0.00f, 60.00f, 0.00f}, new float[]{1.00f, 1.00f, 1.00f}, new Vector3f(0.00f, -1.04187500f, 0.00f)),
    };

    /**
     * Item lengths in pixels, used as divisors in fitPolearm.
     */
    public static final float SPEAR_PX = 37.26f;
    public static final float TRIDENT_PX = 31.42f;
    public static final float CROSSBOW_PX = 15.33f;

    /**
     * The spear, trident or crossbow held in the given hand, or {@code null} for anything else.
     */
    public static Kind kindOf(ArmedEntityRenderState s, HumanoidArm arm) {
        // Checks run in the order spear tag, trident, crossbow, and the first match wins. A null
        // result makes fitPolearm do nothing.
        ItemStack st = arm == HumanoidArm.RIGHT ? s.rightHandItemStack : s.leftHandItemStack;
        if (st == null || st.isEmpty()) return null;
        if (st.is(ItemTags.SPEARS)) return Kind.SPEAR;
        if (st.is(Items.TRIDENT)) return Kind.TRIDENT;
        if (st.is(Items.CROSSBOW)) return Kind.CROSSBOW;
        return null;
    }

    /**
     * Places a held item of one of the listed kinds at the model pixel {@code (x, y, z)}. Spears and tridents
     * are scaled relative to {@code len}; crossbows are shrunk to fit {@code armPx}.
     */
    public static void fitPolearm(ArmedEntityRenderState s, HumanoidArm arm, PoseStack pose, float x, float y, float z, float armPx, float len, Kind... only) {
        Kind k = kindOf(s, arm);
        if (k == null) return;
        boolean ok = false;
        // only acts as a filter: an item is placed only if its kind is among the varargs. If no
        // kinds are given, nothing is ever placed.
        for (Kind o : only) ok |= o == k;
        if (!ok) return;
        // 0 for the right arm and 1 for the left, matching the order of the SPEAR_G, TRIDENT_G and
        // CROSSBOW_G arrays.
        int i = arm == HumanoidArm.RIGHT ? 0 : 1;
        switch (k) {
            // Spears and tridents scale freely with len: len 20 gives 0.85 * 20 / 37.26 ≈ 0.46 for
            // a spear. The crossbow only shrinks: armPx 10 gives 10 / 15.33 ≈ 0.65, while armPx 20
            // is capped at 1.
            case SPEAR -> placeAt(SPEAR_G[i], pose, x, y, z, 0.85f * len / SPEAR_PX);
            case TRIDENT -> placeAt(TRIDENT_G[i], pose, x, y, z, 0.85f * len / TRIDENT_PX);
            case CROSSBOW -> placeAt(CROSSBOW_G[i], pose, x, y, z, Math.min(1f, armPx / CROSSBOW_PX));
        }
    }

    /**
     * Same translate-then-scale as place, but the caller supplies the grip vector.
     */
    private static void placeAt(Vector3f g, PoseStack pose, float x, float y, float z, float s) {
        pose.translate(x / 16f - s * g.x, y / 16f - s * g.y, z / 16f - s * g.z);
        pose.scale(s, s, s);
    }
}
