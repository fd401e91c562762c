/*
 * Deploys a magic carpet entity when the item is used on the upper face of a block. On the server
 * it spawns the carpet facing the user's look direction and consumes one item unless the player is
 * in creative building. Any other face passes, so other interactions can handle the click. The
 * tooltip adds one fixed grey usage line.
 */
package com.soldelio.creatures.item;

import com.soldelio.creatures.entity.MagicCarpetEntity;
import com.soldelio.creatures.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * The carpet deployable item. Right-click the top of a block to place a
 * magic carpet above it.
 */
public class MagicCarpetItem extends Item {
    /** Height above the block over the clicked face at which the carpet spawns. */
    private static final double HOVER_HEIGHT = 1.0;

    public MagicCarpetItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (ctx.getClickedFace() != Direction.UP) return InteractionResult.PASS;

        Level level = ctx.getLevel();
        BlockPos placePos = ctx.getClickedPos().above();
        Player player = ctx.getPlayer();

        if (!level.isClientSide()) {
            MagicCarpetEntity carpet = new MagicCarpetEntity(ModEntities.MAGIC_CARPET, level);
            // The carpet is centred on the block above the clicked one and raised by HOVER_HEIGHT
            // more. Clicking the top of a block at y 64 gives placePos y 65 and a carpet at y
            // 66.0.
            carpet.setPos(placePos.getX() + 0.5, placePos.getY() + HOVER_HEIGHT, placePos.getZ() + 0.5);
            // A context without a player faces the carpet toward yaw 0.
            float yaw = player != null ? player.getYRot() : 0f;
            carpet.setYRot(yaw);
            carpet.setYBodyRot(yaw);
            level.addFreshEntity(carpet);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, placePos);

            if (player == null || !player.getAbilities().instabuild) {
                ctx.getItemInHand().shrink(1);
            }
        }
        // Both sides report success, but only the server spawns the entity and shrinks the stack;
        // the client just returns the use result.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
        adder.accept(Component.literal("Right-click the ground to deploy · ride and steer by looking")
                .withStyle(ChatFormatting.GRAY));
    }
}
