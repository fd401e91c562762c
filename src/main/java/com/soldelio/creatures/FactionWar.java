package com.soldelio.creatures;

import net.minecraft.world.entity.Mob;

/**
 * Engage-site logging hook. Turning {@link #FACTION_WAR_DEBUG} on logs which
 * faction + enemy pair engage.
 */
public final class FactionWar {

    /** Turn ON to log each engage. */
    public static final boolean FACTION_WAR_DEBUG = false;

    private FactionWar() { }

    /** Logs an engagement under {@link #FACTION_WAR_DEBUG}. */
    public static void logEngage(Mob attacker, String hunter, String prey) {
        if (FACTION_WAR_DEBUG) {
            JrhCreatures.LOGGER.info("[FactionWar] {} engaged {}", hunter, prey);
        }
    }
}
