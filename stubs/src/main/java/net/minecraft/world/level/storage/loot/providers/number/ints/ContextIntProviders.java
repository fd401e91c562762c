// Stand-in for the host: ContextIntProviders.
package net.minecraft.world.level.storage.loot.providers.number.ints;

public final class ContextIntProviders {
    private ContextIntProviders() {
    }

    public static ContextIntProvider exactly(int value) {
        return random -> value;
    }
}
