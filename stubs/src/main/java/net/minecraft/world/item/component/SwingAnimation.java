// Stand-in for the host: SwingAnimation, the swing an item makes (type and length in ticks).
package net.minecraft.world.item.component;

import net.minecraft.world.item.SwingAnimationType;

public record SwingAnimation(SwingAnimationType type, int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation(SwingAnimationType.WHACK, 6);
    public static final SwingAnimation STAB = new SwingAnimation(SwingAnimationType.STAB, 10);
}
