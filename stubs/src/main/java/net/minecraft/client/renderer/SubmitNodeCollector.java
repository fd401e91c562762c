// Stand-in for the host: SubmitNodeCollector, takes what one render pass submits and records it (there is no real renderer here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class SubmitNodeCollector {
    /** A part's final pose; matrix is the pose stack at the part (after its own transform). */
    public record Part(String path, float x, float y, float z, float xRot, float yRot, float zRot,
                       float xScale, float yScale, float zScale, boolean visible, boolean drawn, Matrix4f matrix) {
    }

    /** The pose a held item would be drawn with; an empty hand draws nothing but is kept. */
    public record HeldItem(HumanoidArm arm, ItemStack stack, Matrix4f matrix) {
        public boolean drawn() {
            return stack != null && !stack.isEmpty();
        }
    }

    /** An item drawn on its own (a thrown item). */
    public record DrawnItem(ItemStack stack, Matrix4f matrix) {
    }

    private final EntityRenderState state;
    private Identifier texture;
    private final Map<String, Part> parts = new LinkedHashMap<>();
    private final List<HeldItem> heldItems = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public SubmitNodeCollector(EntityRenderState state) {
        this.state = state;
    }

    /** Records the render type's texture and every part of the model, walking the tree as a renderer would. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor, Object crumblingOverlay) {
        this.texture = renderType.texture();
        drawPart(model.root(), "root", true, poseStack);
    }

    private void drawPart(ModelPart part, String path, boolean parentDrawn, PoseStack poseStack) {
        poseStack.pushPose();
        part.translateAndRotate(poseStack);
        boolean drawn = parentDrawn && part.visible;
        parts.put(path, new Part(path, part.x, part.y, part.z, part.xRot, part.yRot, part.zRot,
                part.xScale, part.yScale, part.zScale, part.visible, drawn, new Matrix4f(poseStack.last().pose())));
        part.children().forEach((name, child) ->
                drawPart(child, path.equals("root") ? name : path + "/" + name, drawn, poseStack));
        poseStack.popPose();
    }

    public void submitHeldItem(HumanoidArm arm, ItemStack stack, PoseStack poseStack) {
        heldItems.add(new HeldItem(arm, stack, new Matrix4f(poseStack.last().pose())));
    }

    public void submitItem(ItemStack stack, PoseStack poseStack) {
        items.add(new DrawnItem(stack, new Matrix4f(poseStack.last().pose())));
    }

    public EntityRenderState state() {
        return state;
    }

    public Identifier texture() {
        return texture;
    }

    /** A part by its path, or by its own name when only one part has it. */
    public Part part(String name) {
        Part exact = parts.get(name);
        if (exact != null) return exact;
        Part found = null;
        for (Part p : parts.values()) {
            if (p.path().endsWith("/" + name) || p.path().equals(name)) {
                if (found != null) throw new IllegalArgumentException("Part name " + name + " is not unique");
                found = p;
            }
        }
        if (found == null) throw new NoSuchElementException("No part " + name);
        return found;
    }

    public HeldItem heldItem(HumanoidArm arm) {
        for (HeldItem h : heldItems) if (h.arm() == arm) return h;
        throw new NoSuchElementException("No held item for " + arm);
    }

    public List<DrawnItem> items() {
        return Collections.unmodifiableList(items);
    }
}
