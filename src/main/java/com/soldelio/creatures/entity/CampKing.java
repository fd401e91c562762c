package com.soldelio.creatures.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/**
 * Capability contract for a faction king that can establish a camp. Carries the camp anchor,
 * the query methods the build gate needs, and the per-king logging/abandon flags.
 */
public interface CampKing {

    /* ---- Camp anchor ---------------------------------------------------------------- */

    /** The established camp center, or null if the camp is not yet established. */
    BlockPos getCampAnchor();

    /** Set (non-null) or clear the anchor. */
    void setCampAnchor(BlockPos anchor);

    /* ---- Build criteria ------------------------------------------------------------- */

    /** This king's own follower entity class. */
    Class<? extends Mob> campFactionClass();

    /** Faction label used in camp log lines. */
    String campFactionName();

    /** Position used as the anchor fallback. */
    BlockPos campFallbackCenter();

    /** Radius (blocks) associated with the fallback center. */
    double campFallbackRadius();

    /* ---- Log-noise guards ----------------------------------------------------------- */

    boolean isCampAtCapLogged();

    void setCampAtCapLogged(boolean logged);

    /* ---- Building ------------------------------------------------------------------- */

    /** Building palette for this king's camp. */
    CampFaction campFaction();

    /**
     * Per-king abandon flag. Once set (chest or village too close / farmland-heavy footprint),
     * this king never attempts to build here again — idles out for good.
     */
    boolean isCampBuildAbandoned();

    void setCampBuildAbandoned(boolean abandoned);
}
