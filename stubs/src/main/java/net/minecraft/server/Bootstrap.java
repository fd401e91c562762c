// Stand-in for the host: Bootstrap (fills the built-in registries once).
package net.minecraft.server;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Touching one value of each class runs its static init, which registers the vanilla content.
        Object[] touched = { Blocks.AIR, Items.STONE_SWORD, EntityTypes.LIGHTNING_BOLT };
    }
}
