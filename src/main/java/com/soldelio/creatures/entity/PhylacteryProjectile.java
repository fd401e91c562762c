/*
 * Handles the thrown phylactery's impact on the server: it plays a break sound and soul particles,
 * finds the nearest living Lich whose intact phylactery matches the thrown item, shatters that
 * Lich's phylactery, tells a throwing player the outcome and removes the projectile.
 */
package com.soldelio.creatures.entity;

import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Thrown phylactery projectile. When it hits anything, it shatters the phylactery
 * of the nearest bound Lich in range (removing the Lich's immortality).
 */
public class PhylacteryProjectile extends ThrowableItemProjectile {

    /**
     * The bounding box grows by this much on every side, so the search area is a cube and its
     * corners reach farther than 32 blocks in a straight line.
     */
    public static final double SHATTER_SEARCH_RADIUS = 32.0;

    public PhylacteryProjectile(EntityType<? extends PhylacteryProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * The stack passed here is what getItem() later returns, and the Lich filter matches against
     * it.
     */
    public PhylacteryProjectile(LivingEntity owner, Level level, ItemStack stack) {
        super(ModEntities.PHYLACTERY_PROJECTILE, owner, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.PHYLACTERY;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide() || !(level() instanceof ServerLevel sl)) return;

        playSound(SoundEvents.SPLASH_POTION_BREAK, 1.0f, 0.8f);
        sl.sendParticles(ParticleTypes.SOUL, getX(), getY(), getZ(),
                40, 0.5, 0.5, 0.5, 0.05);

        AABB search = this.getBoundingBox().inflate(SHATTER_SEARCH_RADIUS);
        LichEntity bound = null;
        double closest = Double.MAX_VALUE;
        // Only Liches bound to this exact item pass the filter, so a phylactery never shatters
        // another Lich's.
        for (LichEntity lich : sl.getEntitiesOfClass(LichEntity.class, search,
                candidate -> candidate.isAlive()
                  && candidate.isPhylacteryIntact()
                  && candidate.isMyPhylactery(getItem()))) {
            // Squared distance gives the same order as true distance. Because the test is strict,
            // the first Lich found wins a tie.
            double d = lich.distanceToSqr(this);
            if (d < closest) {
                closest = d;
                bound = lich;
            }
        }

        if (bound != null) {
            bound.setPhylacteryShattered();
            // An owner that is not a player, or no owner at all, gets no message.
            if (getOwner() instanceof Player p) {
                p.sendOverlayMessage(Component.literal("The phylactery shatters — the Lich is mortal!"));
            }
        } else if (getOwner() instanceof Player p) {
            p.sendOverlayMessage(Component.literal("The phylactery shatters uselessly..."));
        }

        // The projectile is removed whether or not a Lich matched.
        discard();
    }
}
