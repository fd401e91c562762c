// Stand-in for the host: BlockState (one state per block; this stand-in's blocks have no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean isAir() { return block.properties().isAir(); }
    public boolean liquid() { return block.properties().isLiquid(); }
    public boolean canBeReplaced() { return block.properties().isReplaceable(); }
    /** A full solid cube that stops movement. */
    public boolean blocksMotion() { return block.properties().hasCollision(); }
    /**
     * Solid here is just the collision flag, so leaves count and wheat does not; vanilla decides
     * solidity from the block's shape.
     */
    public boolean isSolid() { return blocksMotion(); }

    public FluidState getFluidState() {
        if (block == Blocks.WATER) return FluidState.WATER;
        if (block == Blocks.LAVA) return FluidState.LAVA;
        return FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return "BlockState{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
    }
}
