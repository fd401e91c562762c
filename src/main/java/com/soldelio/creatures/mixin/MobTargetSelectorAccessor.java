/*
 * Mixin accessor that lets mod code outside Mob read each mob's target goal selector, a field Mob
 * keeps protected, through a cast to this interface.
 */
package com.soldelio.creatures.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the protected {@code Mob.targetSelector} field.
 */
@Mixin(Mob.class)
public interface MobTargetSelectorAccessor {
	@Accessor("targetSelector")
	GoalSelector jrhcreatures$getTargetSelector();
}
