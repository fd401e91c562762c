// Stand-in for the host: ServerLevelAccessor (what spawn checks read from a server level).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Declares only the reads spawn checks use; the game's interface has many more.
 */
public interface ServerLevelAccessor {
    ServerLevel getLevel();
    BlockState getBlockState(BlockPos pos);
    boolean isEmptyBlock(BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    int getSeaLevel();
    RandomSource getRandom();
    Difficulty getDifficulty();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
}
