// Stand-in for the host: ContextIntProvider, a number of rolls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import net.minecraft.util.RandomSource;

public interface ContextIntProvider {
    int getInt(RandomSource random);
}
