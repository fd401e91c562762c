package com.soldelio.creatures.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-level persisted registry of finished-or-in-progress camps. The build gate queries
 * {@link #activeCampCountNear} for the "no more than 3 camps within 128 blocks" rule and records the
 * camp's blueprint progress + abandon/complete flags here so they survive a restart.
 */
public class CampSavedData extends SavedData {

    /** One camp's persisted record. */
    public static final class Camp {
        public final BlockPos anchor;
        public final String faction;             // "goblin" / "gnoll"
        public int cursor;                       // next blueprint index to place
        public int placed;                       // blocks successfully placed on the blueprint
        public boolean abandoned;                // a one-way idle-out; the blueprint never retries
        public boolean complete;                 // blueprint finished
        public int attempts;                     // total blueprint build attempts
        public int cellAttempts;                 // consecutive deferred tries on the CURRENT blueprint cell (reset on advance)

        public Camp(BlockPos anchor, String faction) {
            this.anchor = anchor;
            this.faction = faction;
        }
    }

    private static final Codec<Camp> CAMP_CODEC = RecordCodecBuilder.create(in -> in.group(
            BlockPos.CODEC.fieldOf("anchor").forGetter(c -> c.anchor),
            Codec.STRING.fieldOf("faction").forGetter(c -> c.faction),
            Codec.INT.fieldOf("cursor").forGetter(c -> c.cursor),
            Codec.INT.fieldOf("placed").forGetter(c -> c.placed),
            Codec.BOOL.fieldOf("abandoned").forGetter(c -> c.abandoned),
            Codec.BOOL.fieldOf("complete").forGetter(c -> c.complete),
            Codec.INT.optionalFieldOf("attempts", 0).forGetter(c -> c.attempts),
            Codec.INT.optionalFieldOf("cellAttempts", 0).forGetter(c -> c.cellAttempts)
    ).apply(in, (anchor, faction, cursor, placed, abandoned, complete, attempts, cellAttempts) -> {
        Camp c = new Camp(anchor, faction);
        c.cursor = cursor;
        c.placed = placed;
        c.abandoned = abandoned;
        c.complete = complete;
        c.attempts = attempts;
        c.cellAttempts = cellAttempts;
        return c;
    }));

    public static final Codec<CampSavedData> CODEC = CAMP_CODEC.listOf().xmap(list -> {
                CampSavedData data = new CampSavedData();
                for (Camp c : list) data.camps.put(c.anchor.asLong(), c);
                return data;
            },
            data -> new ArrayList<>(data.camps.values()));

    public static final SavedDataType<CampSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhcreatures", "king_camps"),
            CampSavedData::new,
            CODEC,
            DataFixTypes.LEVEL);

    private final Map<Long, Camp> camps = new HashMap<>();

    public static CampSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public Camp getCamp(BlockPos anchor) {
        return camps.get(anchor.asLong());
    }

    /** True if any known camp (any state) has an anchor within `distSq` of `pos`. */
    public boolean anyCampWithin(BlockPos pos, double distSq) {
        for (Camp c : camps.values()) {
            if (c.anchor.distSqr(pos) <= distSq) return true;
        }
        return false;
    }

    /** Register a brand-new camp at the anchor and return its record. */
    public Camp createCamp(BlockPos anchor, CampFaction faction) {
        Camp c = new Camp(anchor, faction.label);
        camps.put(anchor.asLong(), c);
        this.setDirty();
        return c;
    }

    private static Class<? extends Mob> factionClass(String label) {
        if ("goblin".equals(label)) return GoblinEntity.class;
        if ("gnoll".equals(label)) return GnollEntity.class;
        return null;
    }

    /**
     * Region cap: how many camps within `radius` of `center` have at least one living faction
     * member within 12 blocks of their anchor. A camp whose followers are all dead or gone stops
     * counting, so its slot frees up and a fresh one can rise nearby. This is a population
     * measure, not a check of the placed blocks.
     */
    public int activeCampCountNear(ServerLevel level, BlockPos center, double radius) {
        double r2 = radius * radius;
        int n = 0;
        for (Camp c : camps.values()) {
            if (c.anchor.distSqr(center) > r2) continue;
            Class<? extends Mob> cls = factionClass(c.faction);
            if (cls == null) continue;
            int members = KingCamp.countFactionAround(level, cls,
                    c.anchor.getX() + 0.5, c.anchor.getY(), c.anchor.getZ() + 0.5,
                    KingCamp.CAMP_CLAIM_RADIUS, null);
            if (members > 0) n++;
        }
        return n;
    }
}
