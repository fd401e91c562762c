/*
 * Draws the hobgoblin with the goblin model layer and its own texture. It adds the item-in-hand
 * layer so held items appear, and marks every extracted render state as upright.
 */
package com.soldelio.creatures.client;

import com.soldelio.creatures.entity.HobgoblinEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Hobgoblin renderer: reuses the goblin model, drawn upright, with held items rendered through vanilla's
 * {@link ItemInHandLayer}.
 */
public class HobgoblinRenderer extends ArmedMobRenderer<HobgoblinEntity, GoblinRenderState, GoblinModel> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhcreatures", "textures/entity/hobgoblin.png");

    public HobgoblinRenderer(EntityRendererProvider.Context context) {
        super(context, new GoblinModel(context.bakeLayer(GoblinRenderer.GOBLIN_LAYER)), 0.5f,
                TEXTURE, UNSCALED, GoblinRenderState::new);
        // Held items are drawn by vanilla's item-in-hand layer
        this.addLayer(new ItemInHandLayer<>(this));
    }

    /**
     * super runs first and the upright flag is set afterwards, so this assignment wins over
     * anything the shared extraction writes to the state.
     */
    @Override
    public void extractRenderState(HobgoblinEntity entity, GoblinRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The hobgoblin stands upright instead of using the goblin's hunched pose
        state.upright = true;
    }
}
