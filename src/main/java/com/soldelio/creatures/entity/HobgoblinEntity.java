/*
 * Defines the pack leader that goblin followers search for: a full-size goblin with its own
 * health, damage and follow range. It keeps the goblin combat goals but skips the follower goals.
 * Camp state lives in fields exposed through the CampKing accessors, a prowl goal is added, and
 * camp and build ticks run after the inherited aiStep on every step. Home and camp anchors and the
 * abandoned-build flag are saved, while the at-cap log flag is not. It never despawns because of
 * distance from players.
 */
package com.soldelio.creatures.entity;

import com.soldelio.creatures.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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

public class HobgoblinEntity extends GoblinEntity implements CampKing {

    // ── Stats ─────────────────────────────────────────────────────────────────
    public static final double HOBGOBLIN_MAX_HEALTH     = 20.0;
    public static final double HOBGOBLIN_ATTACK_DAMAGE  = 4.0;

    // ── Rendering ─────────────────────────────────────────────────────────────
    public static final double HOBGOBLIN_SCALE        = 1.0;

    // ── Camp ──────────────────────────────────────────────────────────────────
    /** Fallback camp radius around the home anchor. */
    public static final double HOB_TERRITORY_RADIUS = 40.0;

    /**
     * Fixed 0.6 by 2.0 box with eyes at 1.79 for every pose; getDefaultDimensions returns it, and
     * a SCALE attribute of 1.0 leaves it unchanged.
     */
    private static final EntityDimensions BASE_DIMENSIONS =
            EntityDimensions.scalable(0.6f, 2.0f).withEyeHeight(1.79f);

    public static final double HOBGOBLIN_FOLLOW_RANGE = 28.0;

    // ── Camp state ────────────────────────────────────────────────────────────
    private BlockPos homeAnchor;
    /**
     * Changed only through setCampAnchor or loading; null until one of them assigns it.
     */
    private BlockPos campAnchor;
    /**
     * Not saved, so it reads false again after the entity reloads.
     */
    private boolean  campAtCapLogged;
    private boolean  campBuildAbandoned;

    public HobgoblinEntity(EntityType<? extends HobgoblinEntity> type, Level level) {
        super(type, level);
    }

    // ── CampKing interface ────────────────────────────────────────────────────

    @Override public BlockPos getCampAnchor()                   { return campAnchor; }
    @Override public void     setCampAnchor(BlockPos anchor)    { this.campAnchor = anchor; }
    /**
     * Returns the goblin class, which also covers hobgoblins as a subclass.
     */
    @Override public Class<? extends Mob> campFactionClass() {
        return GoblinEntity.class;
    }

    @Override public String    campFactionName()       { return "hobgoblin"; }
    @Override public BlockPos  campFallbackCenter()    { return getHomeAnchor(); }
    @Override public double    campFallbackRadius()    { return HOB_TERRITORY_RADIUS; }
    @Override public boolean   isCampAtCapLogged()     { return campAtCapLogged; }
    @Override public void      setCampAtCapLogged(boolean v) { this.campAtCapLogged = v; }
    @Override public CampFaction campFaction()         { return CampFaction.GOBLIN; }
    @Override public boolean   isCampBuildAbandoned()          { return campBuildAbandoned; }
    @Override public void      setCampBuildAbandoned(boolean v) { this.campBuildAbandoned = v; }

    // ── Home anchor ───────────────────────────────────────────────────────────

    public BlockPos getHomeAnchor() {
        // Pins the current block on first use when no anchor exists, for example after loading
        // data without HasHomeAnchor; where the entity stands at that first call decides the spot.
        if (homeAnchor == null) homeAnchor = this.blockPosition();
        return homeAnchor;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason,
                                        SpawnGroupData groupData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
        // Overwrites any home anchor with the spawn block, then refreshDimensions recomputes the
        // bounding box from getDefaultDimensions.
        this.homeAnchor = this.blockPosition();
        refreshDimensions();
        return result;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return BASE_DIMENSIONS;
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // super.registerGoals skips the follower goals for this type, so the prowl goal has
        // priority 6 to itself, below melee and golem avoidance.
        this.goalSelector.addGoal(6, new KingCamp.CampKingProwlGoal<>(this));
    }

    @Override
    public void aiStep() {
        // Inherited sunlight slow and vanilla AI run first, then the camp and build ticks; this
        // method makes no side check before those two calls.
        super.aiStep();
        KingCamp.serverTick(this);
        CampBuild.buildTick(this);
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // A separate presence flag records whether an anchor was written, so reading never
        // mistakes the fallback value for a stored position.
        output.putBoolean("HasCampAnchor", campAnchor != null);
        if (campAnchor != null) output.putLong("CampAnchor", campAnchor.asLong());
        output.putBoolean("CampBuildAbandoned", campBuildAbandoned);
        output.putBoolean("HasHomeAnchor", homeAnchor != null);
        if (homeAnchor != null) output.putLong("HomeAnchor", homeAnchor.asLong());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        campAnchor = input.getBooleanOr("HasCampAnchor", false)
                ? BlockPos.of(input.getLongOr("CampAnchor", 0L)) : null;
        campBuildAbandoned = input.getBooleanOr("CampBuildAbandoned", false);
        // Without a saved home anchor the field stays null, and getHomeAnchor re-pins it wherever
        // the entity is when next asked.
        homeAnchor = input.getBooleanOr("HasHomeAnchor", false)
                ? BlockPos.of(input.getLongOr("HomeAnchor", 0L)) : null;
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes() {
        // Built from Monster rather than GoblinEntity.createAttributes, so only movement speed is
        // shared: health 20, damage 4, follow range 28, scale 1.0.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,     HOBGOBLIN_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, GOBLIN_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,  HOBGOBLIN_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE,   HOBGOBLIN_FOLLOW_RANGE)
                .add(Attributes.SCALE,          HOBGOBLIN_SCALE);
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override protected SoundEvent getAmbientSound()                    { return ModSounds.HOBGOBLIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source)    { return ModSounds.HOBGOBLIN_HURT; }
    @Override protected SoundEvent getDeathSound()                      { return ModSounds.HOBGOBLIN_DEATH; }
    @Override protected SoundEvent getAggroSound()                      { return ModSounds.HOBGOBLIN_AGGRO; }

    /**
     * Opts out of distance despawning for every distance value.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }
}
