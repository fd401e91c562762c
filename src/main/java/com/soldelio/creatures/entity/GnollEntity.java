package com.soldelio.creatures.entity;

import com.soldelio.creatures.DensityCap;
import com.soldelio.creatures.FactionWar;
import com.soldelio.creatures.MobTrackDebug;
import com.soldelio.creatures.VillageGuard;
import com.soldelio.creatures.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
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
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Gnolls: pack hunters armed with iron swords.
 *
 * <p>Behaviour:</p>
 * <ul>
 *   <li><b>Spawning:</b> not near villages, capped camps or dense regions, and
 *       only at or above sea level minus {@value #GNOLL_SURFACE_Y_MARGIN}</li>
 *   <li><b>AI:</b> attack players, undead, pillagers, witches, spiders and goblins;
 *       flee iron golems; followers adopt a nearby King's target</li>
 *   <li><b>Taming:</b> fed raw land meat, a gnoll stops targeting players until a
 *       player hurts it</li>
 *   <li><b>Sunlight:</b> a movement speed penalty while under open sky in daylight</li>
 *   <li><b>Fire:</b> avoid fire when pathing and take no campfire damage</li>
 * </ul>
 *
 * <p>The {@link GnollKingEntity} leads the pack: non-King gnolls follow the nearest
 * King and are leashed to his camp through {@link KingCamp}.</p>
 */
public class GnollEntity extends Monster {

    public static final double GNOLL_MAX_HEALTH = 12.0;

    public static final double GNOLL_MOVEMENT_SPEED = 0.25;

    public static final double GNOLL_ATTACK_DAMAGE = 2.5;

    public static final double GNOLL_FOLLOW_RANGE = 24.0;

    /**
     * Sun speed penalty: fraction of movement speed lost while under open sky
     * in daylight.
     */
    public static final double GNOLL_SUNLIGHT_SLOW = 0.5;

    public static final double GNOLL_SCALE = 1.0;

    /** Maximum spawn cluster size. */
    public static final int GNOLL_MAX_PACK = 6;

    /**
     * Max blocks below sea level for gnoll spawning.
     */
    public static final int GNOLL_SURFACE_Y_MARGIN = 8;

    /** Pack-cohesion search radius (blocks). */
    public static final double GNOLL_PACK_RADIUS = 20.0;

    /** Begin moving toward the King when farther than this. */
    public static final double GNOLL_FOLLOW_START = 8.0;

    /** Stop closing in once within this of the King. */
    public static final double GNOLL_FOLLOW_STOP = 3.0;

    // Pack-cohesion diagnostic switch.
    public static final boolean GNOLL_PACK_DEBUG = false;

    /** Distance at which gnolls flee iron golems. */
    public static final double GNOLL_GOLEM_FEAR_RADIUS = 10.0;

    /** Minimum age in ticks before a non-persistent gnoll may be despawned as a straggler. */
    public static final int STRAGGLER_MIN_AGE = 1200;

    /** No player within this distance = a stray with nobody to hunt = despawns. */
    public static final double STRAGGLER_DESPAWN_RANGE = 48.0;

    private static final Identifier SUN_SLOW_ID = Identifier.fromNamespaceAndPath(
            "jrhcreatures", "gnoll_sunlight_slow");
    private static final AttributeModifier SUN_SLOW_MODIFIER = new AttributeModifier(
            SUN_SLOW_ID, -GNOLL_SUNLIGHT_SLOW, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    private boolean pacifiedPermanent;

    public GnollEntity(EntityType<? extends GnollEntity> type, Level level) {
        super(type, level);
        this.setPathfindingMalus(PathType.FIRE, -1.0F);
    }

    /**
     * Whether this gnoll was pacified by being fed raw land meat. A pacified
     * gnoll drops and refuses player targets until a player hurts it.
     */
    public boolean isPacified() {
        return this.pacifiedPermanent;
    }

    private static final EntityDimensions BASE_DIMENSIONS =
            EntityDimensions.scalable(0.6f, 2.0f)
                    .withEyeHeight(1.79f);

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return BASE_DIMENSIONS;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, GNOLL_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, GNOLL_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, GNOLL_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GNOLL_FOLLOW_RANGE)
                .add(Attributes.SCALE, GNOLL_SCALE);
    }

    /**
     * Custom spawn rule: monster rules, density caps and a minimum height.
     */
    public static boolean checkGnollSpawnRules(EntityType<GnollEntity> type,
                                               ServerLevelAccessor level, EntitySpawnReason reason,
                                               BlockPos pos, RandomSource random) {
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) {
            return false;
        }
        if (VillageGuard.nearVillage(level.getLevel(), pos)) {
            return false;
        }
        // No natural spawns beside a capped camp.
        if (KingCamp.nearCappedCamp(level.getLevel(), GnollEntity.class,
                pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5)) {
            return false;
        }
        // Mini-region density cap.
        if (DensityCap.miniRegionFull(level.getLevel(),
                pos.getX() + 0.5, pos.getZ() + 0.5, GnollEntity.class, GnollKingEntity.class)) {
            return false;
        }
        // Faction-wide population ceiling.
        if (DensityCap.factionCeilingReached(level.getLevel(), type, "gnolls")) {
            return false;
        }
        return pos.getY() >= level.getLevel().getSeaLevel() - GNOLL_SURFACE_Y_MARGIN;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, IronGolem.class,
                (float) GNOLL_GOLEM_FEAR_RADIUS, 1.0, 1.2));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        if (!(this instanceof GnollKingEntity)) {
            // Followers keep off the camp footprint, stay leashed to the camp and follow their King.
            this.goalSelector.addGoal(4, new KingCamp.CampFootprintAvoidGoal<>(this, GnollKingEntity.class));
            this.goalSelector.addGoal(5, new KingCamp.CampFollowerLeashGoal<>(this, GnollKingEntity.class));
            this.goalSelector.addGoal(6, new GnollFollowLeaderGoal(this));
        }
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Zombie.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractSkeleton.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Pillager.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Witch.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Spider.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, CaveSpider.class, true));

        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, GoblinEntity.class, true));

        // Followers adopt a nearby King's target.
        if (!(this instanceof GnollKingEntity)) {
            this.targetSelector.addGoal(4, new GnollSharedTargetGoal(this));
        }
    }

    /**
     * Spawn packs of up to {@value #GNOLL_MAX_PACK}.
     */
    @Override
    public int getMaxSpawnClusterSize() {
        return GNOLL_MAX_PACK;
    }

    /** Spawns holding an iron sword with no attribute modifiers that is never dropped. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        ItemStack weapon = new ItemStack(Items.IRON_SWORD);
        weapon.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        this.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        return data;
    }

    @Override
    public void aiStep() {
        if (!this.level().isClientSide()) {
            if (!(this instanceof GnollKingEntity)) {
                if (this.tickCount % 20 == 0) {
                    KingCamp.updateFollowerPersistence(this, GnollKingEntity.class);
                }
            }
            // Redundant guard: explicit instanceof Player instead of targetSelector reliance.
            if (this.pacifiedPermanent && this.getTarget() instanceof Player) {
                this.setTarget(null);
            }
            // Straggler reaper: an old, non-persistent follower with no player
            // within range is despawned.
            if (!(this instanceof GnollKingEntity) && this.tickCount % 100 == 0
                    && !this.isPersistenceRequired() && this.tickCount > STRAGGLER_MIN_AGE
                    && this.level() instanceof ServerLevel sl
                    && sl.getNearestPlayer(this, STRAGGLER_DESPAWN_RANGE) == null) {
                this.discard();
                return;
            }
            AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) {
                boolean sunExposed = this.level().isBrightOutside()
                        && this.level().canSeeSkyFromBelowWater(this.blockPosition());
                if (sunExposed && !speed.hasModifier(SUN_SLOW_ID)) {
                    speed.addTransientModifier(SUN_SLOW_MODIFIER);
                } else if (!sunExposed && speed.hasModifier(SUN_SLOW_ID)) {
                    speed.removeModifier(SUN_SLOW_ID);
                }
            }
        }
        super.aiStep();
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Pacified gnolls refuse player targets.
        if (target instanceof Player && this.pacifiedPermanent) {
            target = null;
        }
        LivingEntity before = this.getTarget();
        super.setTarget(target);
        if (target != null && before == null && !this.level().isClientSide()) {
            this.playSound(this.getAggroSound(), this.getSoundVolume(), this.getVoicePitch());
        }
        if (!this.level().isClientSide()
                && target instanceof GoblinEntity && !(before instanceof GoblinEntity)) {
            FactionWar.logEngage(this, "gnolls", "goblins");
        }
    }

    @Override
    public void die(DamageSource damageSource) {
        MobTrackDebug.logDeath(this, damageSource);
        super.die(damageSource);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        MobTrackDebug.logRemoval(this, reason);
        super.remove(reason);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.CAMPFIRE)) {
            return true;
        }
        return super.isInvulnerableTo(level, source);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any player hurting a pacified gnoll ends the pacification.
        if (this.pacifiedPermanent && source.getEntity() instanceof Player) {
            this.pacifiedPermanent = false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (isLandMeat(held) && !this.pacifiedPermanent) {
            if (!this.level().isClientSide()) {
                this.pacifiedPermanent = true;
                this.setPersistenceRequired();
                if (this.getTarget() instanceof Player) {
                    this.setTarget(null);
                }
                // Capture the food item type BEFORE shrink(1), which may empty the stack.
                Item foodItem = held.getItem();
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                this.playSound(SoundEvents.GENERIC_EAT.value(), 1.0F, 1.0F);
                if (this.level() instanceof ServerLevel server) {
                    server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, foodItem),
                            this.getX(), this.getY() + this.getBbHeight() * 0.75, this.getZ(),
                            8, 0.15, 0.1, 0.15, 0.02);
                }
                this.swing(InteractionHand.MAIN_HAND, this.getItemInHand(InteractionHand.MAIN_HAND).getAttackAnimation());
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PacifiedPermanent", this.pacifiedPermanent);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.pacifiedPermanent = input.getBooleanOr("PacifiedPermanent", false);
    }

    private static boolean isLandMeat(ItemStack stack) {
        return stack.is(Items.BEEF)
                || stack.is(Items.PORKCHOP)
                || stack.is(Items.CHICKEN)
                || stack.is(Items.MUTTON)
                || stack.is(Items.RABBIT);
    }

    @Override protected SoundEvent getAmbientSound()           { return ModSounds.GNOLL_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.GNOLL_HURT; }
    @Override protected SoundEvent getDeathSound()             { return ModSounds.GNOLL_DEATH; }

    protected SoundEvent getAggroSound() {
        return ModSounds.GNOLL_AGGRO;
    }

    /**
     * Shared kill-chase: when without a target, adopt the target of a living
     * King within {@link #GNOLL_PACK_RADIUS}, unless that target is a gnoll or
     * cannot be attacked.
     */
    static class GnollSharedTargetGoal extends Goal {

        private final GnollEntity gnoll;
        private LivingEntity adopted;
        private int rescanCooldown;

        GnollSharedTargetGoal(GnollEntity gnoll) {
            this.gnoll = gnoll;
            this.setFlags(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            if (this.gnoll.getTarget() != null) {
                return false;
            }
            if (this.rescanCooldown > 0) {
                this.rescanCooldown--;
                return false;
            }
            this.rescanCooldown = 10;

            for (GnollKingEntity king : this.gnoll.level().getEntitiesOfClass(
                    GnollKingEntity.class, this.gnoll.getBoundingBox().inflate(GNOLL_PACK_RADIUS),
                    LivingEntity::isAlive)) {
                LivingEntity kingTarget = king.getTarget();
                if (kingTarget != null && kingTarget.isAlive()
                        && !(kingTarget instanceof GnollEntity)
                        && this.gnoll.canAttack(kingTarget)) {
                    this.adopted = kingTarget;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void start() {
            this.gnoll.setTarget(this.adopted);
            super.start();
        }
    }

    /**
     * Rank-and-file cohesion: non-King gnolls without a target walk toward the
     * nearest King once farther than {@link #GNOLL_FOLLOW_START}, stopping within
     * {@link #GNOLL_FOLLOW_STOP} or when beyond {@link #GNOLL_PACK_RADIUS}.
     */
    static class GnollFollowLeaderGoal extends Goal {

        private static final double CHASE_SQ = GNOLL_FOLLOW_START * GNOLL_FOLLOW_START;
        private static final double STOP_SQ = GNOLL_FOLLOW_STOP * GNOLL_FOLLOW_STOP;
        private static final double MAX_SQ = GNOLL_PACK_RADIUS * GNOLL_PACK_RADIUS;

        private final GnollEntity gnoll;
        private GnollKingEntity leader;
        private GnollKingEntity lastLoggedLeader;
        private int rescanCooldown;

        GnollFollowLeaderGoal(GnollEntity gnoll) {
            this.gnoll = gnoll;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (this.gnoll.getTarget() != null) {
                return false;
            }
            if (this.rescanCooldown > 0) {
                this.rescanCooldown--;
                return false;
            }
            this.rescanCooldown = 20;

            this.leader = nearestKing(this.gnoll);
            if (this.leader == null) {
                return false;
            }
            // Don't follow a King while he is building his camp.
            if (this.gnoll.level() instanceof ServerLevel sl && KingCamp.isBuilding(sl, this.leader)) {
                return false;
            }
            return this.gnoll.distanceToSqr(this.leader) > CHASE_SQ;
        }

        @Override
        public void start() {
            /* no extra init */
        }

        @Override
        public boolean canContinueToUse() {
            return this.leader != null && this.leader.isAlive()
                    && this.gnoll.getTarget() == null
                    && this.gnoll.distanceToSqr(this.leader) <= MAX_SQ
                    && this.gnoll.distanceToSqr(this.leader) > STOP_SQ;
        }

        @Override
        public void stop() {
            this.leader = null;
            this.gnoll.getNavigation().stop();
        }

        @Override
        public void tick() {
            if (this.leader == null) {
                return;
            }
            this.gnoll.getLookControl().setLookAt(this.leader, 10.0f, this.gnoll.getMaxHeadXRot());
            if (this.gnoll.distanceToSqr(this.leader) > STOP_SQ) {
                this.gnoll.getNavigation().moveTo(this.leader, 1.0);
            } else {
                this.gnoll.getNavigation().stop();
            }
        }
    }


    /** Nearest ALIVE GnollKing within {@link #GNOLL_PACK_RADIUS}, or null. */
    private static GnollKingEntity nearestKing(GnollEntity gnoll) {
        GnollKingEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (GnollKingEntity k : gnoll.level().getEntitiesOfClass(
                GnollKingEntity.class, gnoll.getBoundingBox().inflate(GNOLL_PACK_RADIUS), LivingEntity::isAlive)) {
            double d = gnoll.distanceToSqr(k);
            if (d < bestSq) { bestSq = d; best = k; }
        }
        return best;
    }
}
