package com.soldelio.creatures.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Which building palette a camp king builds with. */
public enum CampFaction {
    // Oak log posts, cobblestone walls (with mossy accent), oak plank trim.
    GOBLIN("goblin", Blocks.OAK_LOG, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE, 0.25f, Blocks.OAK_PLANKS),
    // Acacia log posts, acacia plank walls, hay bale trim.
    GNOLL("gnoll", Blocks.ACACIA_LOG, Blocks.ACACIA_PLANKS, null, 0f, Blocks.HAY_BLOCK);

    public final String label;
    public final Block post;
    public final Block wall;
    public final Block wallAccent;       // occasional accent (nullable)
    public final float wallAccentChance;
    public final Block trim;             // top rim

    CampFaction(String label, Block post, Block wall, Block wallAccent, float wallAccentChance, Block trim) {
        this.label = label;
        this.post = post;
        this.wall = wall;
        this.wallAccent = wallAccent;
        this.wallAccentChance = wallAccentChance;
        this.trim = trim;
    }

    /** Pick the wall material for a single wall cell (mostly `wall`, occasional `wallAccent`). */
    public Block wallBlock(RandomSource rng) {
        return wallAccent != null && rng.nextFloat() < wallAccentChance ? wallAccent : wall;
    }
}
