/*
 * Renders armed mobs by combining the shared mob renderer with a fixed texture, a render-state
 * factory and an optional extra model scale. For each frame, the base renderer asks
 * createRenderState for a state. extractRenderState then fills that state, held items included,
 * and scale adjusts the pose before drawing. Subclasses pass all of these through the constructor
 * and may add layers after super.
 */
package com.soldelio.creatures.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * Base renderer for armed mobs: fills in the armed render state (held items) for each
 * frame, draws a fixed texture and optionally applies an extra uniform model scale.
 *
 * @param <E> the mob type
 * @param <S> the render state type
 * @param <M> the model type
 */
public abstract class ArmedMobRenderer<E extends Mob, S extends ArmedEntityRenderState, M extends EntityModel<? super S>>
        extends MobRenderer<E, S, M> {

    /** Sentinel {@code modelScale} meaning "no extra scaling". */
    protected static final float UNSCALED = Float.NaN;

    /**
     * Returned for every state, so all mobs drawn by one renderer share this texture.
     */
    private final Identifier texture;
    /** Extra uniform scale applied to the model, or {@link #UNSCALED}. */
    private final float modelScale;
    /** Creates this renderer's render state (see {@link #createRenderState}). */
    private final Supplier<S> newState;

    protected ArmedMobRenderer(
            EntityRendererProvider.Context context, M model, float shadowRadius, Identifier texture,
            float modelScale, Supplier<S> newState) {
        super(context, model, shadowRadius);
        this.texture = texture;
        this.modelScale = modelScale;
        this.newState = newState;
    }

    @Override
    protected void scale(S state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // NaN is unequal to everything, itself included, so the sentinel must be tested with
        // isNaN; comparing modelScale == UNSCALED would always be false.
        if (!Float.isNaN(modelScale)) {
            poseStack.scale(modelScale, modelScale, modelScale);
        }
    }

    /**
     * The supplier decides the concrete state class, so subclasses can use a state that carries
     * extra fields.
     */
    @Override
    public S createRenderState() {
        return newState.get();
    }

    @Override
    public void extractRenderState(E entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Runs after the base extraction, so the held-item data is added to an already filled mob
        // state.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
    }

    @Override
    public Identifier getTextureLocation(S state) {
        return texture;
    }
}
