/*
 * Defines a small hostile mob that spawns in packs at or near the surface, fights players, several
 * monster and villager types and rival gnolls, and rallies around a nearby HobgoblinEntity. Spawn
 * checks are a chain of early rejections. finalizeSpawn then arms each goblin with a stone weapon
 * that adds no stats. Non-hobgoblin goblins get a goal that walks toward the nearest hobgoblin and
 * a goal that copies a hobgoblin's target. Every goblin also copies the attacker of a nearby
 * witch. Each server-side aiStep toggles a transient sunlight speed penalty, and setTarget plays
 * an aggro sound whenever a target is gained.
 */
package com.soldelio.creatures.entity;

import com.soldelio.creatures.DensityCap;
import com.soldelio.creatures.FactionWar;
import com.soldelio.creatures.MobTrackDebug;
import com.soldelio.creatures.VillageGuard;
import com.soldelio.creatures.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

public class GoblinEntity extends Monster {

    // ── Stats ─────────────────────────────────────────────────────────────────
    public static final double GOBLIN_MAX_HEALTH       = 10.0;
    public static final double GOBLIN_MOVEMENT_SPEED   = 0.23;
    public static final double GOBLIN_ATTACK_DAMAGE    = 2.0;
    public static final double GOBLIN_FOLLOW_RANGE     = 20.0;
    /**
     * Fraction taken off movement speed in sunlight, applied through SUN_SLOW_MODIFIER in aiStep;
     * 0.50 halves 0.23 to 0.115.
     */
    public static final double GOBLIN_SUNLIGHT_SLOW    = 0.50;

    // ── Rendering ─────────────────────────────────────────────────────────────
    public static final double GOBLIN_SCALE            = 0.5;
    /**
     * Chance that finalizeSpawn hands out a stone spear instead of a stone sword; a nextFloat()
     * below 0.20 means about one goblin in five.
     */
    public static final float  GOBLIN_SPEAR_CHANCE     = 0.20f;

    // ── Spawning ──────────────────────────────────────────────────────────────
    public static final int    GOBLIN_MAX_PACK        = 6;
    /**
     * Spawning is allowed down to this many blocks below sea level; with sea level 63 the lowest
     * accepted Y is 55.
     */
    public static final int    GOBLIN_SURFACE_Y_MARGIN = 8;
    public static final float  GOBLIN_SOUND_VOLUME    = 0.45f;

    // ── Pack / Tribe behaviour ────────────────────────────────────────────────
    public static final double GOBLIN_PACK_RADIUS     = 20.0;
    public static final double GOBLIN_FOLLOW_START    = 8.0;   // start following leader when this far
    public static final double GOBLIN_FOLLOW_STOP     = 3.0;   // stop when this close
    public static final boolean PACK_DEBUG            = false;
    /**
     * Distance within which AvoidEntityGoal makes the goblin flee iron golems.
     */
    public static final double GOLEM_FEAR_RADIUS      = 10.0;

    public GoblinEntity(EntityType<? extends GoblinEntity> type, Level level) {
        super(type, level);
        // A negative malus makes the pathfinder treat fire blocks as impassable, so routes never
        // cross them.
        this.setPathfindingMalus(PathType.FIRE, -1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // HobgoblinEntity builds its own attribute set from Monster rather than from this one, so
        // changing these stats reaches it only where it reuses a GOBLIN_ constant, such as
        // movement speed.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,      GOBLIN_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED,  GOBLIN_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE,   GOBLIN_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE,    GOBLIN_FOLLOW_RANGE)
                .add(Attributes.SCALE,           GOBLIN_SCALE);
    }

    public static boolean checkGoblinSpawnRules(EntityType<GoblinEntity> type,
                                                ServerLevelAccessor level,
                                                EntitySpawnReason spawnReason,
                                                BlockPos pos,
                                                RandomSource random) {
        // The vanilla monster rules (difficulty, darkness and the basic mob checks) must pass
        // first; every later check can only reject.
        if (!Monster.checkMonsterSpawnRules(type, level, spawnReason, pos, random)) {
            return false;
        }
        // Never spawn inside or near a village
        if (VillageGuard.nearVillage(level.getLevel(), pos)) return false;
        // A king camp at full capacity blocks further goblin spawns in the area
        if (KingCamp.nearCappedCamp(level.getLevel(), GoblinEntity.class,
                pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5)) return false;
        // Coordinates are shifted by 0.5 to the block centre, and both goblin classes are passed
        // together to the region limit.
        if (DensityCap.miniRegionFull(level.getLevel(),
                pos.getX() + 0.5, pos.getZ() + 0.5,
                GoblinEntity.class, HobgoblinEntity.class)) {
            return false;
        }
        // The faction ceiling is looked up under the name goblins, the same name setTarget passes
        // to FactionWar logging.
        if (DensityCap.factionCeilingReached(level.getLevel(), type, "goblins")) {
            return false;
        }
        // Last test: a position passes only if its Y is at least sea level minus
        // GOBLIN_SURFACE_Y_MARGIN, so deep caves reject spawns.
        return pos.getY() >= level.getLevel().getSeaLevel() - GOBLIN_SURFACE_Y_MARGIN;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Fleeing golems outranks melee, so a goblin within 10 blocks of a golem runs at speed
        // 1.0, or 1.2 when very close, instead of attacking.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, IronGolem.class, (float) GOLEM_FEAR_RADIUS, 1.0, 1.2));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Followers (not self-kings) keep their distance from camp land and follow their anchored king.
        if (!(this instanceof HobgoblinEntity)) {
            // registerGoals runs from the Mob constructor before subclass fields are set, so the
            // type test is the only way to tell kings apart here. Hobgoblins get none of the three
            // follower goals, which leaves priority 6 free for their prowl goal.
            this.goalSelector.addGoal(4, new KingCamp.CampFootprintAvoidGoal<>(
                    this, HobgoblinEntity.class));
            this.goalSelector.addGoal(5, new KingCamp.CampFollowerLeashGoal<>(
                    this, HobgoblinEntity.class));
            // Sits below the camp footprint and leash goals, so those take precedence whenever
            // they compete for the same control flags.
            this.goalSelector.addGoal(6, new GoblinFollowLeaderGoal(this));
        }
        // Random strolling runs only when no higher movement goal holds control.
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliate against attackers and alert nearby goblins
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // Players are targeted on sight
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // These share priority 3 with the gnoll and witch-defence goals. A running target goal is
        // only displaced by a strictly higher priority, so equal-priority goals do not interrupt
        // each other.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Zombie.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractSkeleton.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Villager.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Pillager.class, true));
        // Defend nearby witches from their attackers
        this.targetSelector.addGoal(3, new GoblinDefendWitchGoal(this));
        // Attack rival gnolls
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, GnollEntity.class, true));
        // Followers piggyback on their leader's target so the pack acts as one faction front.
        if (!(this instanceof HobgoblinEntity)) {
            // Lowest target priority, so copying a leader's target only happens when no goal above
            // has set one; its canUse also bails out while any target exists.
            this.targetSelector.addGoal(4, new GoblinSharedTargetGoal(this));
        }
    }

    /**
     * Natural spawning groups place at most six goblins per cluster.
     */
    @Override
    public int getMaxSpawnClusterSize() { return GOBLIN_MAX_PACK; }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason,
                                        SpawnGroupData groupData) {
        // Vanilla spawn setup runs first, so the weapon set below replaces any mainhand item it
        // chose.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
        // Stone weapon with its attribute modifiers stripped; never dropped.
        ItemStack weapon = new ItemStack(
                this.getRandom().nextFloat() < GOBLIN_SPEAR_CHANCE ? Items.STONE_SPEAR : Items.STONE_SWORD
        );
        // Emptying the attribute modifiers removes the weapon's damage bonus, so hits deal only
        // the ATTACK_DAMAGE attribute.
        weapon.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        this.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
        return result;
    }

    // ── Pack follow goal ──────────────────────────────────────────────────────
    // Followers (Goblins, not King Goblins) trek toward their nearest leader when
    // idle and not in combat. Uses a 20-tick rescan cache to avoid per-tick search.
    static class GoblinFollowLeaderGoal extends Goal {

        private final GoblinEntity goblin;
        /**
         * Leader chosen by the last successful scan; stop clears it, so tick does nothing once the
         * goal ends.
         */
        private HobgoblinEntity leader;
        private HobgoblinEntity lastLoggedLeader;
        /** Ticks until the next leader rescan (avoids searching every tick). */
        private int rescanCooldown;

        GoblinFollowLeaderGoal(GoblinEntity goblin) {
            this.goblin = goblin;
            // Claims only MOVE, so target goals can still run while following.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Don't interrupt combat
            if (goblin.getTarget() != null) return false;
            // Rescan cadence
            if (rescanCooldown > 0) { rescanCooldown--; return false; }
            // The countdown only advances on target-free calls and is reset once a call gets past
            // it, so a scan happens once every 21 such calls; while a target exists the counter
            // stays frozen.
            rescanCooldown = 20;

            leader = nearestLeader(goblin);
            if (leader == null) return false;
            // Hold off following a leader that is busy building its camp.
            if (goblin.level() instanceof ServerLevel sl && KingCamp.isBuilding(sl, leader)) return false;
            // Starts only when the leader is beyond 8 blocks (squared 64); a closer goblin stays
            // put and is checked again after the cooldown.
            return goblin.distanceToSqr(leader) > GOBLIN_FOLLOW_START * GOBLIN_FOLLOW_START;
        }

        @Override
        public void start() { /* navigation target is set each tick in tick() */ }

        @Override
        public boolean canContinueToUse() {
            // Continues while the leader lives and stays between 3 and 20 blocks away (squared 9
            // to 400). Reaching 3 blocks ends the goal. Drifting past 20 ends it too, even though
            // the search box is a cube that can return a leader farther out along a diagonal.
            if (leader == null || !leader.isAlive()) return false;
            if (goblin.getTarget() != null) return false; // combat interrupts follow
            double dist2 = goblin.distanceToSqr(leader);
            return dist2 <= GOBLIN_PACK_RADIUS * GOBLIN_PACK_RADIUS && dist2 > GOBLIN_FOLLOW_STOP * GOBLIN_FOLLOW_STOP;
        }

        @Override
        public void stop() {
            leader = null;
            goblin.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (leader == null) return;
            goblin.getLookControl().setLookAt(leader, 10.0f, goblin.getMaxHeadXRot());
            if (goblin.distanceToSqr(leader) > GOBLIN_FOLLOW_STOP * GOBLIN_FOLLOW_STOP) {
                // moveTo is reissued every tick so the path tracks a moving leader; the stop
                // branch covers the tick before canContinueToUse sees the 3-block limit.
                goblin.getNavigation().moveTo(leader, 1.0);
            } else {
                goblin.getNavigation().stop();
            }
        }
    }

    // ── Shared target with leader ─────────────────────────────────────────────
    // Followers adopt their leader's current target so the tribe rallies around one fight.
    // Runs every 10 ticks; only picks up valid non-goblin targets the leader is already chasing.
    static class GoblinSharedTargetGoal extends Goal {

        private final GoblinEntity goblin;
        /**
         * Target found by canUse and handed to start; nothing here clears it.
         */
        private LivingEntity adopted;
        private int rescanCooldown;

        GoblinSharedTargetGoal(GoblinEntity goblin) {
            this.goblin = goblin;
            // Uses the TARGET flag, so it competes with the other target goals rather than with
            // movement.
            this.setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            if (goblin.getTarget() != null) return false;
            if (rescanCooldown > 0) { rescanCooldown--; return false; }
            // Same cooldown scheme as the follow goal but resetting to 10, giving one scan per 11
            // target-free calls.
            rescanCooldown = 10;

            List<HobgoblinEntity> kings =
                    goblin.level().getEntitiesOfClass(
                            HobgoblinEntity.class,
                            goblin.getBoundingBox().inflate(GOBLIN_PACK_RADIUS),
                            LivingEntity::isAlive);
            // Takes the first qualifying hobgoblin in the list the level returns, not the nearest.
            // A king whose target is another goblin, or is something this goblin cannot attack, is
            // skipped.
            for (HobgoblinEntity king : kings) {
                LivingEntity t = king.getTarget();
                if (t != null && t.isAlive()
                        && !(t instanceof GoblinEntity)
                        && goblin.canAttack(t)) {
                    adopted = t;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            // Sets the target once. With no canContinueToUse override, the default rechecks
            // canUse, which now sees a target and returns false. That ends the goal while the
            // target stays set.
            goblin.setTarget(adopted);
            super.start();
        }
    }

    // ── Defend nearby witches ─────────────────────────────────────────────────
    // If a witch has recently been hurt by something (not a goblin or witch), all
    // nearby goblins adopt that attacker as their own target.
    static class GoblinDefendWitchGoal extends Goal {

        /**
         * Added on every side of the goblin's box, so the search is a cube rather than a sphere.
         */
        private static final double  WITCH_DEFEND_RADIUS  = 16.0;
        private static final int     RECENT_ATTACK_TICKS  = 100; // 5 seconds

        private final GoblinEntity goblin;
        private LivingEntity attacker;
        private int rescanCooldown;

        GoblinDefendWitchGoal(GoblinEntity goblin) {
            this.goblin = goblin;
            this.setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            if (goblin.getTarget() != null) return false;
            if (rescanCooldown > 0) { rescanCooldown--; return false; }
            rescanCooldown = 10;

            List<Witch> witches =
                    goblin.level().getEntitiesOfClass(
                            Witch.class,
                            goblin.getBoundingBox().inflate(WITCH_DEFEND_RADIUS),
                            LivingEntity::isAlive);

            // The first witch that qualifies wins. Only hits no older than 100 ticks count: a
            // witch hurt at its tick 500 is defended through tick 600. Goblin and witch attackers
            // are ignored.
            for (Witch witch : witches) {
                LivingEntity a = witch.getLastHurtByMob();
                if (a != null && a.isAlive()
                        && !(a instanceof GoblinEntity)
                        && !(a instanceof Witch)
                        && witch.tickCount - witch.getLastHurtByMobTimestamp() <= RECENT_ATTACK_TICKS
                        && goblin.canAttack(a)) {
                    attacker = a;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            // Like the shared-target goal, this runs once: the target is set, and the overridden
            // setTarget plays the aggro sound when it is a first target.
            goblin.setTarget(attacker);
        }
    }

    /** Nearest HobgoblinEntity (king) within GOBLIN_PACK_RADIUS, or null if none. */
    private static HobgoblinEntity nearestLeader(GoblinEntity goblin) {
        // Compares squared distances, which keeps the same order without square roots. On a tie
        // the earlier hobgoblin in the list is kept, and an empty list returns null.
        HobgoblinEntity best = null;
        double bestSq = Double.MAX_VALUE;
        List<HobgoblinEntity> kings =
                goblin.level().getEntitiesOfClass(
                        HobgoblinEntity.class,
                        goblin.getBoundingBox().inflate(GOBLIN_PACK_RADIUS),
                        LivingEntity::isAlive);
        for (HobgoblinEntity k : kings) {
            double d = goblin.distanceToSqr(k);
            if (d < bestSq) { bestSq = d; best = k; }
        }
        return best;
    }

    // ── Sunlight slow ─────────────────────────────────────────────────────────
    private static final Identifier SUN_SLOW_ID =
            Identifier.fromNamespaceAndPath("jrhcreatures", "sunlight_slow");
    /**
     * ADD_MULTIPLIED_TOTAL with -0.5 multiplies the final speed by 0.5, so 0.23 becomes 0.115.
     * hasModifier and removeModifier find it by SUN_SLOW_ID.
     */
    private static final AttributeModifier SUN_SLOW_MODIFIER = new AttributeModifier(
            SUN_SLOW_ID, -GOBLIN_SUNLIGHT_SLOW, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    @Override
    public void aiStep() {
        if (!level().isClientSide()) {
            // Followers refresh their persistence relative to nearby kings once a second.
            if (!(this instanceof HobgoblinEntity) && this.tickCount % 20 == 0) {
                KingCamp.updateFollowerPersistence(
                        this, HobgoblinEntity.class);
            }
            AttributeInstance speed =
                    getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) {
                // Counts as sunlit only when the level reports daylight and the sky is visible
                // from the goblin's block, with water above ignored; shade or a roof lifts the
                // penalty on the next step.
                boolean inSun = this.level().isBrightOutside()
                        && this.level().canSeeSkyFromBelowWater(this.blockPosition());
                // Checking hasModifier first avoids adding the modifier twice, which the attribute
                // instance rejects with an exception. Transient modifiers are not saved, so a
                // reloaded goblin starts without one and gets it back here.
                if (inSun && !speed.hasModifier(SUN_SLOW_ID)) {
                    speed.addTransientModifier(SUN_SLOW_MODIFIER);
                } else if (!inSun && speed.hasModifier(SUN_SLOW_ID)) {
                    speed.removeModifier(SUN_SLOW_ID);
                }
            }
        }
        // Base AI runs after the speed update, so movement this step already uses the adjusted
        // speed.
        super.aiStep();
    }

    /** Goblins cannot suffocate in walls or be burned by campfires. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (source.is(DamageTypes.IN_WALL)) return true;
        if (source.is(DamageTypes.CAMPFIRE)) return true;
        return super.isInvulnerableTo(level, source);
    }

    // ── Sounds ────────────────────────────────────────────────────────────────
    @Override
    protected float getSoundVolume() { return GOBLIN_SOUND_VOLUME; }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.GOBLIN_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.GOBLIN_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.GOBLIN_DEATH; }

    /**
     * Not a vanilla override: setTarget calls it, and HobgoblinEntity overrides it for its own
     * sound.
     */
    protected SoundEvent getAggroSound() { return ModSounds.GOBLIN_AGGRO; }

    @Override
    public void setTarget(LivingEntity target) {
        // The previous target must be read before super.setTarget replaces it.
        LivingEntity prev = getTarget();
        super.setTarget(target);
        // Only a change from no target to a target counts as fresh, so switching between targets
        // is silent.
        boolean fresh = target != null && prev == null;
        if (fresh && !level().isClientSide()) {
            playSound(getAggroSound(), GOBLIN_SOUND_VOLUME, getVoicePitch());
        }
        // Logs only when the new target is a gnoll and the old one was not, so moving between
        // gnolls or clearing the target logs nothing.
        if (!level().isClientSide()
                && target instanceof GnollEntity
                && !(prev instanceof GnollEntity)) {
            FactionWar.logEngage(this, "goblins", "gnolls");
        }
    }

    @Override
    public void die(DamageSource damageSource) {
        // Logged before super.die runs the vanilla death handling.
        MobTrackDebug.logDeath(this, damageSource);
        super.die(damageSource);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Logged before super.remove takes the entity out of the level.
        MobTrackDebug.logRemoval(this, reason);
        super.remove(reason);
    }
}
