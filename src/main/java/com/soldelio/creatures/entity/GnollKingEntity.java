/*
 * Pack leader built on the regular gnoll: it swaps in larger stats, never despawns by distance,
 * and implements CampKing so that KingCamp and CampBuild can read and write its anchors and camp
 * flags. Each AI step runs the inherited gnoll logic first, then the camp tick, then the build
 * tick. The home anchor is pinned at spawn, while the camp anchor and abandonment flag change only
 * through the CampKing setters. All three are saved, with presence flags so that a null anchor
 * stays null after a reload.
 */
package com.soldelio.creatures.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Gnoll King: head of the pack and owner of its camp. Larger, tougher and
 * harder-hitting than a regular gnoll, and never despawns by distance.
 *
 * <p>Runs the {@link KingCamp} loop and builds his camp through {@link CampBuild};
 * regular gnolls follow and are leashed to him.</p>
 */
public class GnollKingEntity extends GnollEntity implements CampKing {

    public static final double GNOLL_KING_MAX_HEALTH = 25.0;
    public static final double GNOLL_KING_ATTACK_DAMAGE = 5.0;
    // Size multiplier applied through Attributes.SCALE.
    public static final double GNOLL_KING_SCALE = 1.45;
    public static final double GNOLL_KING_FOLLOW_RANGE = 32.0;
    public static final float GNOLL_KING_VOICE_PITCH = 0.8F;

    // ── Camp fallback territory ─────────────────────────────────────
    public static final double GNOLL_KING_TERRITORY_RADIUS = 40.0;

    /**
     * Same base box as a regular gnoll. The larger size comes from the SCALE attribute, which
     * multiplies these sizes: 0.6 × 1.45 gives about 0.87 wide, and 2.0 × 1.45 gives 2.9 tall.
     */
    private static final EntityDimensions BASE_DIMENSIONS =
            EntityDimensions.scalable(0.6f, 2.0f)
                    .withEyeHeight(1.79f);

    /**
     * Null until finalizeSpawn runs, a save restores it, or getHomeAnchor first needs it.
     */
    private BlockPos homeAnchor;
    private BlockPos campAnchor;
    private boolean campAtCapLogged; // cap-hit log gate.
    private boolean campBuildAbandoned;

    public GnollKingEntity(EntityType<? extends GnollKingEntity> type, Level level) {
        super(type, level);
    }

    /** Home anchor (spawn position); falls back to the current position if unset. */
    public BlockPos getHomeAnchor() {
        // A King that skipped finalizeSpawn, or was loaded without HasHomeAnchor, pins its home
        // wherever it stands at the first call. That position is then saved like any other.
        if (this.homeAnchor == null) {
            this.homeAnchor = this.blockPosition();
        }
        return this.homeAnchor;
    }

    @Override
    public BlockPos getCampAnchor() {
        return this.campAnchor;
    }

    @Override
    public void setCampAnchor(BlockPos anchor) {
        this.campAnchor = anchor;
    }

    @Override
    public Class<? extends Mob> campFactionClass() {
        return GnollEntity.class;
    }

    @Override
    public String campFactionName() {
        return "gnoll";
    }

    @Override
    public BlockPos campFallbackCenter() {
        // The camp fallback territory is therefore a circle of radius 40 around the spawn point,
        // not around the King's current position.
        return this.getHomeAnchor();
    }

    @Override
    public double campFallbackRadius() {
        return GNOLL_KING_TERRITORY_RADIUS;
    }

    @Override
    public boolean isCampAtCapLogged() {
        return this.campAtCapLogged;
    }

    @Override
    public void setCampAtCapLogged(boolean logged) {
        this.campAtCapLogged = logged;
    }

    @Override
    public CampFaction campFaction() {
        return CampFaction.GNOLL;
    }

    @Override
    public boolean isCampBuildAbandoned() {
        return this.campBuildAbandoned;
    }

    @Override
    public void setCampBuildAbandoned(boolean abandoned) {
        this.campBuildAbandoned = abandoned;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return BASE_DIMENSIONS;
    }

    /** Spawn and set the home anchor at the spawn position. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // Set after super.finalizeSpawn so that the spawn position is final. refreshDimensions
        // then recomputes the bounding box from the scaled dimensions.
        this.homeAnchor = this.blockPosition();
        this.refreshDimensions();
        return data;
    }

    @Override
    protected void registerGoals() {
        // The instanceof checks in GnollEntity.registerGoals leave out the follower-only goals
        // (camp avoid, leash, follow and shared target) for a King. This subclass adds only the
        // prowl goal.
        super.registerGoals();
        // Prowl around the camp; below the combat goals, so any fight preempts it.
        this.goalSelector.addGoal(6, new KingCamp.CampKingProwlGoal<>(this));
    }

    @Override
    public void aiStep() {
        // The inherited step handles pacification and the sunlight slow. Its straggler discard
        // skips Kings, so the camp and build ticks below always run after it.
        super.aiStep();
        KingCamp.serverTick(this);
        CampBuild.buildTick(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the monster defaults rather than GnollEntity.createAttributes, so every
        // gnoll attribute is restated here. Movement speed is the one value shared with a regular
        // gnoll.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, GNOLL_KING_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, GNOLL_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, GNOLL_KING_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GNOLL_KING_FOLLOW_RANGE)
                .add(Attributes.SCALE, GNOLL_KING_SCALE);
    }

    /** Lower pitch than a regular gnoll's voice. */
    @Override
    public float getVoicePitch() {
        return GNOLL_KING_VOICE_PITCH;
    }

    /** Kings never despawn by distance. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Together with the King exclusion from the straggler reaper, this keeps a King in the
        // world however far the players are.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // A BlockPos cannot be written as null, so a boolean records whether the long that follows
        // exists.
        output.putBoolean("HasCampAnchor", this.campAnchor != null);
        if (this.campAnchor != null) {
            output.putLong("CampAnchor", this.campAnchor.asLong());
        }
        output.putBoolean("CampBuildAbandoned", this.campBuildAbandoned);
        output.putBoolean("HasHomeAnchor", this.homeAnchor != null);
        if (this.homeAnchor != null) {
            output.putLong("HomeAnchor", this.homeAnchor.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The 0L default matters only when the flag is true but the long is missing. A false or
        // absent flag restores null.
        this.campAnchor = input.getBooleanOr("HasCampAnchor", false)
                ? BlockPos.of(input.getLongOr("CampAnchor", 0L)) : null;
        this.campBuildAbandoned = input.getBooleanOr("CampBuildAbandoned", false);
        // A missing home anchor stays null here, and getHomeAnchor later falls back to the King's
        // position at that time.
        this.homeAnchor = input.getBooleanOr("HasHomeAnchor", false)
                ? BlockPos.of(input.getLongOr("HomeAnchor", 0L)) : null;
    }
}
