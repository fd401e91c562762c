// Stand-in for the host: SpawnPlacementTypes. ON_GROUND: solid block below, no solid block at the feet or head.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            Entity.isSolid(level.getBlockState(pos.below()))
                    && !Entity.isSolid(level.getBlockState(pos))
                    && !Entity.isSolid(level.getBlockState(pos.above()));

    private SpawnPlacementTypes() {
    }
}
