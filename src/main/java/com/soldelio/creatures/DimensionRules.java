package com.soldelio.creatures;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Dimension guard. The general rule is a POSITIVE allow-list: only the
 * overworld is permitted, so every other dimension (nether, end, the fantasy
 * dimension, any modded one) is denied without being special-cased by name.
 *
 * The Lich ritual has its own rule, the INVERSE of the general one: it is
 * permitted only in THE END. The general isAllowedDimension rule stays
 * overworld-only.
 *
 * The refusal helpers tell the player why nothing happened, so a refused
 * summon is legible.
 */
public final class DimensionRules {

    public static final String REFUSAL_MESSAGE =
            "The summoning fails -- this ritual answers only in the surface world.";

    /** The Lich ritual's refusal message. */
    public static final String LICH_REFUSAL_MESSAGE =
            "The summoning fails -- the Lich answers only at the world's edge.";

    /** Key of the fantasy dimension; the allow-list must deny it. */
    public static final ResourceKey<Level> FANTASY_DIMENSION = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("jrhfantasy", "fantasy"));

    private DimensionRules() { }

    /** Pure key form of the allow-list (no Level construction needed). */
    public static boolean isAllowedKey(ResourceKey<Level> dimension) {
        return dimension == Level.OVERWORLD;
    }

    /** The spawner-facing predicate: may a king/minion spawn here? */
    public static boolean isAllowedDimension(Level level) {
        return isAllowedKey(level.dimension());
    }

    /** Pre-gate: returns true (and tells the player, if any) when the level
     *  is not allowed and the action must be REFUSED; false when the surface
     *  world accepts it. */
    public static boolean refuse(Level level, Player player) {
        if (isAllowedDimension(level)) return false;
        if (player != null) {
            player.sendSystemMessage(Component.literal(REFUSAL_MESSAGE)
                    .withStyle(ChatFormatting.RED));
        }
        return true;
    }

    /** The Lich ritual's INVERSE rule: permit THE_END only. Pure key form,
     *  mirror of {@link #isAllowedKey}. */
    public static boolean isLichRitualAllowedKey(ResourceKey<Level> dimension) {
        return dimension == Level.END;
    }

    public static boolean isLichRitualAllowed(Level level) {
        return isLichRitualAllowedKey(level.dimension());
    }

    /** Pre-gate for the Lich ritual: returns true (and tells the player, if
     *  any) when the level is not THE END; false when the ritual may
     *  proceed. */
    public static boolean refuseLichRitual(Level level, Player player) {
        if (isLichRitualAllowed(level)) return false;
        if (player != null) {
            player.sendSystemMessage(Component.literal(LICH_REFUSAL_MESSAGE)
                    .withStyle(ChatFormatting.RED));
        }
        return true;
    }
}
