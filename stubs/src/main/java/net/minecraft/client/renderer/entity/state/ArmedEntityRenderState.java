// Stand-in for the host: ArmedEntityRenderState, the main arm and the stacks held in each hand.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public ItemStack leftHandItemStack = ItemStack.EMPTY;

    /**
     * Ignores resolver and partialTick; the game resolves hand item models with the resolver,
     * while this stub just copies the stacks.
     */
    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
                                                     ItemModelResolver resolver, float partialTick) {
        state.mainArm = entity.getMainArm();
        state.rightHandItemStack = entity.getItemHeldByArm(HumanoidArm.RIGHT).copy();
        state.leftHandItemStack = entity.getItemHeldByArm(HumanoidArm.LEFT).copy();
    }
}
