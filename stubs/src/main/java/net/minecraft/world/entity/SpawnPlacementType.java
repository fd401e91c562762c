// Stand-in for the host: SpawnPlacementType, where on a column a type may be placed.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(ServerLevelAccessor level, BlockPos pos, EntityType<?> type);
}
