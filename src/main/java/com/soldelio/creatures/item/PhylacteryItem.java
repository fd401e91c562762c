/*
 * The phylactery a lich drops when it rises again. Using it throws it: on the server a phylactery
 * projectile carrying one phylactery flies along the user's look and shatters the nearest bound
 * lich's phylactery where it lands. One item is consumed unless the player is in creative building.
 */
package com.soldelio.creatures.item;

import com.soldelio.creatures.entity.PhylacteryProjectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The lich's phylactery. Right-click to throw it.
 */
public class PhylacteryItem extends Item {
    /** Launch speed of the thrown phylactery, in blocks per tick. */
    private static final float THROW_SPEED = 1.5f;

    public PhylacteryItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            PhylacteryProjectile projectile = new PhylacteryProjectile(player, level, stack.copyWithCount(1));
            projectile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, THROW_SPEED, 1.0f);
            level.addFreshEntity(projectile);

            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
