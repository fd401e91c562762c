package com.soldelio.creatures;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/** Starts the mod through the launcher, as the game would, and lays out test ground. */
final class TestWorld {
    private TestWorld() {
    }

    /** A fresh server (overworld, nether, end) with the mod loaded; saves to dir when it isn't null. */
    static MinecraftServer server(Path dir) {
        Launcher.load(Dist.DEDICATED_SERVER);
        return Launcher.newServer(dir);
    }

    /** Fills the square of the given radius around (0, y, 0) with the block, one layer. */
    static void floor(ServerLevel level, int y, int radius, Block block) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
    }

    /** Flat grass at y 63 (sea level), so mobs stand at y 64. */
    static void grass(ServerLevel level, int radius) {
        floor(level, 63, radius, Blocks.GRASS_BLOCK);
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
