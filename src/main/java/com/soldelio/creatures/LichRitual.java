/*
 * Checks a summoning structure around a placed tome and, if it is complete and the level's
 * dimension rules allow it, consumes the gold and tome and spawns a lich anchored at the tome's
 * position. The checks run in order: dimension refusal, a 3x3 crying obsidian floor under the
 * tome, four diagonal gold blocks, then a solid end stone slab. Any failing check returns before a
 * block changes.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

public final class LichRitual {

    /**
     * With radius 8 the end stone check spans 17 by 17 columns, and with depth 8 it reads 17*17*8
     * = 2312 blocks.
     */
    public static final int ARENA_RADIUS = 8;
    public static final int ARENA_DEPTH = 8;

    private LichRitual() {}

    public static void tryActivate(ServerLevel level, BlockPos tomePos, LivingEntity placer) {
        // Non-player placers are passed as null.
        if (DimensionRules.refuseLichRitual(level, placer instanceof Player p ? p : null))
            return;

        BlockPos center = tomePos.below();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.getBlockState(center.offset(dx, 0, dz)).is(Blocks.CRYING_OBSIDIAN)) return;
            }
        }

        // The gold blocks sit at the tome's own height, on its four diagonal neighbours.
        BlockPos[] goldCorners = {
                tomePos.offset(1, 0, 1), tomePos.offset(1, 0, -1),
                tomePos.offset(-1, 0, 1), tomePos.offset(-1, 0, -1)
        };
        for (BlockPos corner : goldCorners) {
            if (!level.getBlockState(corner).is(Blocks.GOLD_BLOCK)) return;
        }

        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                for (int depth = 1; depth <= ARENA_DEPTH; depth++) {
                    // Depth starts at 1, so only layers below the obsidian floor are tested.
                    m.set(center.getX() + dx, center.getY() - depth, center.getZ() + dz);
                    if (!level.getBlockState(m).is(Blocks.END_STONE)) {
                        if (placer instanceof Player player) {
                            player.sendOverlayMessage(
                                    Component.literal("The ritual fizzles... the ground here is too thin."));
                        }
                        return;
                    }
                }
            }
        }

        // Only the gold and the tome are removed; the crying obsidian floor stays.
        for (BlockPos corner : goldCorners) {
            level.setBlock(corner, Blocks.AIR.defaultBlockState(), 3);
        }
        level.setBlock(tomePos, Blocks.AIR.defaultBlockState(), 3);

        LichEntity lich = ModEntities.LICH.spawn(level, tomePos, EntitySpawnReason.EVENT);
        if (lich == null) return;
        // The anchor is the tome's position, which is now air.
        lich.setArenaAnchor(tomePos);
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.spawn(
                level, tomePos, EntitySpawnReason.EVENT);
        if (bolt != null) {
            // A visual-only bolt does no damage and lights no fire.
            bolt.setVisualOnly(true);
        }
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                tomePos.getX() + 0.5, tomePos.getY() + 1.0, tomePos.getZ() + 0.5,
                120, 1.5, 1.5, 1.5, 0.05);
        lich.playSound(SoundEvents.WITHER_SPAWN, 2.0f, 0.7f);
    }
}
