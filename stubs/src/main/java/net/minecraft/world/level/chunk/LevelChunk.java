// Stand-in for the host: LevelChunk (a 16x16 column; here it keeps its block entities).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Holds no block sections or heightmaps, only its block entities keyed by position.
 */
public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() { return level; }
    public int getX() { return x; }
    public int getZ() { return z; }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
