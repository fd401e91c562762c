// Stand-in for the host: SwingAnimationType, how an item is swung.
package net.minecraft.world.item;

public enum SwingAnimationType {
    NONE,
    WHACK,
    STAB
}
