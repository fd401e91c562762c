/*
 * Defines an End boss monster with a phylactery that lets it come back from death. Spawning needs
 * end stone under the spot, an open air arena around it and no living lich within 256 blocks. Each
 * server tick, aiStep updates the boss bar and sparkle particles, pulls the lich back to its arena
 * anchor, sends summon waves and heals it. hurtServer cuts damage unless the weapon is netherite
 * or has smite, and while the phylactery is intact it turns a lethal hit into resurrect, which
 * drops a phylactery item tagged with this lich's UUID. From then on guardPhylactery keeps that
 * item near the anchor or drops a new one, and the anchor and phylactery flags are saved with the
 * entity.
 */
package com.soldelio.creatures.entity;

import com.soldelio.creatures.LichBinding;
import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;
import com.soldelio.creatures.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LichEntity extends Monster {
    public static final double LICH_MAX_HEALTH = 300.0;
    public static final double LICH_MOVEMENT_SPEED = 0.25;
    public static final double LICH_ATTACK_DAMAGE = 8.0;
    public static final double LICH_FOLLOW_RANGE = 48.0;
    public static final double LICH_SCALE = 1.3;
    /**
     * Compared as a squared distance in checkLichSpawnRules, so no other living lich may be within
     * 256 blocks of the spawn point.
     */
    public static final double LICH_EXCLUSION = 256.0;
    /**
     * With radius 3 the arena check covers a 7 by 7 footprint, three blocks tall, which is 147
     * block states.
     */
    public static final int LICH_ARENA_RADIUS = 3;
    public static final int LICH_SPARKLE_MIN_TICKS = 20;
    public static final int LICH_SPARKLE_MAX_TICKS = 40;
    public static final double LICH_ATTACK_RANGE = 24.0;
    /**
     * In goal ticks between shots; the first shot after a target appears comes at half this, 30
     * ticks.
     */
    public static final int LICH_FIREBALL_COOLDOWN = 60;
    public static final int LICH_FIREBALL_POWER = 1;
    public static final int LICH_SUMMON_INTERVAL = 200;
    public static final int LICH_SUMMON_COUNT = 3;
    public static final int LICH_MAX_SUMMONS = 12;
    /**
     * Damage without netherite or smite is multiplied by 1 - 0.75, so a 20 point hit does 5.
     */
    public static final double LICH_BASE_RESIST = 0.75;
    public static final int LICH_REGEN_DELAY = 100;
    /**
     * Applied once per aiStep tick while regeneration is allowed, so going from 150 to 300 health
     * takes 75 ticks.
     */
    public static final float LICH_REGEN_RATE = 2.0F;
    public static final boolean LICH_DEBUG = false;
    /**
     * Blocks below the anchor's Y at which the lich or its phylactery counts as fallen; with the
     * anchor at Y 64, anything below 54 is pulled back.
     */
    public static final int LICH_VOID_DROP = 10;
    public static final double LICH_LEASH_RADIUS = 48.0;
    /**
     * A roll in 0..15 picks a minion: 0 to 9 gives a zombie (10 in 16), 10 to 14 a skeleton (5 in
     * 16) and 15 a wither skeleton (1 in 16).
     */
    private static final int SUMMON_WEIGHT_TOTAL = 16;
    private static final int SUMMON_WEIGHT_ZOMBIE = 10;
    private static final int SUMMON_WEIGHT_SKELLY = 5;
    /**
     * A resurrection sets health to half of max, 150 of 300.
     */
    public static final float LICH_RESURRECT_FRACTION = 0.5F;
    public static final int LICH_RESURRECT_INVULN = 40;
    public static final int PHYLACTERY_CHECK_INTERVAL = 5;
    /**
     * Counted down in steps of the check interval, so a missing phylactery is replaced 12 checks
     * after the countdown starts.
     */
    public static final int PHYLACTERY_REDROP_DELAY = 60;
    /**
     * Inflates the anchor block's box by 96 on each side, twice the leash radius, so items that
     * drifted past the leash are still found and pulled back.
     */
    public static final double PHYLACTERY_SCAN_RADIUS = 96.0;
    /**
     * Built in the field initializer from the UUID and display name present at construction;
     * setCustomName later refreshes the name.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            this.getUUID(), this.getDisplayName(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Live minions from summon waves, used for the LICH_MAX_SUMMONS cap and discarded on death;
     * the list is not saved, so it starts empty after a reload.
     */
    private final List<Mob> summons = new ArrayList<>();
    /**
     * Starts at the full interval, so the first wave can come 200 ticks after the lich is created
     * or loaded.
     */
    private int summonCooldown = LICH_SUMMON_INTERVAL;
    private int lastHurtTick;
    private boolean regenLogged;
    /**
     * Null until finalizeSpawn, a loaded save or the first getArenaAnchor call sets it.
     */
    private BlockPos arenaAnchor;
    /**
     * Only setPhylacteryShattered clears it; while it is true, lethal hits are turned into
     * resurrections.
     */
    private boolean phylacteryIntact = true;
    /**
     * Set by the first resurrection; aiStep runs guardPhylactery only after this.
     */
    private boolean phylacteryDropped;
    /**
     * -1 means no countdown is running; values above zero are the ticks left before a new
     * phylactery is dropped.
     */
    private int phylacteryRedropTimer = -1;
    private int sparkleCooldown = LICH_SPARKLE_MIN_TICKS;
    private static final int SPARKLE_COLOR = 0x9E1B32;
    private static final float SPARKLE_SCALE = 1.3F;
    /**
     * Key in the item's custom data that holds the owning lich's UUID string.
     */
    private static final String PHYLACTERY_UUID_KEY = "LichUUID";

    public LichEntity(final EntityType<? extends LichEntity> type, final Level level) {
        super(type, level);
    }

    public boolean isPhylacteryIntact() {
        return this.phylacteryIntact;
    }

    /**
     * After this, hurtServer lets lethal damage through and aiStep stops guarding the phylactery.
     */
    public void setPhylacteryShattered() {
        this.phylacteryIntact = false;
    }

    /**
     * Falls back to the current block position on first use and keeps it from then on, so a lich
     * with no saved anchor is leashed to wherever it first asks.
     */
    public BlockPos getArenaAnchor() {
        if (this.arenaAnchor == null) {
            this.arenaAnchor = this.blockPosition();
        }
        return this.arenaAnchor;
    }

    /**
     * Passing null makes the next getArenaAnchor call take the lich's position at that moment.
     */
    public void setArenaAnchor(final BlockPos anchor) {
        this.arenaAnchor = anchor;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance 1.0 means hits never push the lich back.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, LICH_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, LICH_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, LICH_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, LICH_FOLLOW_RANGE)
                .add(Attributes.SCALE, LICH_SCALE)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * Checks go from cheapest to dearest: the block under pos, then the 147 arena blocks from pos
     * upward, then a scan of living liches.
     */
    public static boolean checkLichSpawnRules(final EntityType<LichEntity> type, final ServerLevelAccessor level,
                                              final EntitySpawnReason reason, final BlockPos pos, final RandomSource random) {
        if (!level.getBlockState(pos.below()).is(Blocks.END_STONE)) {
            return false;
        }
        // The arena around the spawn point must be open air.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -LICH_ARENA_RADIUS; dx <= LICH_ARENA_RADIUS; dx++) {
            for (int dz = -LICH_ARENA_RADIUS; dz <= LICH_ARENA_RADIUS; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    m.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (!level.getBlockState(m).isAir()) {
                        return false;
                    }
                }
            }
        }
        // Keep liches apart from each other.
        ServerLevel server = level.getLevel();
        double ex2 = LICH_EXCLUSION * LICH_EXCLUSION;
        // Compares against the centre of the spawn block in x and z, with squared distances
        // against 65536.
        for (LichEntity other : server.getEntities(ModEntities.LICH, LivingEntity::isAlive)) {
            if (other.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) <= ex2) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The fireball goal takes the MOVE and LOOK flags at priority 2, so while the lich has a
        // live target the stroll and look goals at 7 and 8 do not run.
        this.goalSelector.addGoal(2, new LichFireballGoal(this));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The true argument requires line of sight to a player before it is chosen as a target.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public SpawnGroupData finalizeSpawn(final ServerLevelAccessor level, final DifficultyInstance difficulty,
                                        final EntitySpawnReason reason, final SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Together with removeWhenFarAway returning false, this keeps the lich from despawning.
        this.setPersistenceRequired();
        this.arenaAnchor = this.blockPosition();
        return result;
    }

    @Override
    public boolean removeWhenFarAway(final double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Everything below runs on the server only and needs the ServerLevel to send particles and
        // spawn entities.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel server)) {
            return;
        }

        this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

        if (--this.sparkleCooldown <= 0) {
            // nextInt(21) gives 0..20, so the next sparkle comes 20 to 40 ticks later.
            this.sparkleCooldown = LICH_SPARKLE_MIN_TICKS + this.getRandom().nextInt(
                    LICH_SPARKLE_MAX_TICKS - LICH_SPARKLE_MIN_TICKS + 1);
            server.sendParticles(
                    new DustParticleOptions(SPARKLE_COLOR, SPARKLE_SCALE),
                    this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                    10, 0.45, 0.7, 0.45, 0.0);
        }

        // Runs every 5 ticks, only after a phylactery has been dropped and while it is still
        // intact.
        if (this.phylacteryIntact && this.phylacteryDropped
                && this.tickCount % PHYLACTERY_CHECK_INTERVAL == 0) {
            this.guardPhylactery(server);
        }

        // Pull the lich back to its arena if it fell into the void or wandered too far.
        if (this.tickCount % 10 == 0) {
            BlockPos anchor = this.getArenaAnchor();
            boolean voidDrop = this.getY() < anchor.getY() - LICH_VOID_DROP;
            double dx = this.getX() - (anchor.getX() + 0.5);
            double dz = this.getZ() - (anchor.getZ() + 0.5);
            // Only horizontal distance from the anchor block's centre counts; height is covered by
            // the void check.
            boolean leashed = dx * dx + dz * dz > LICH_LEASH_RADIUS * LICH_LEASH_RADIUS;
            if (voidDrop || leashed) {
                // Fills in the floor first so the lich has something to stand on after the
                // teleport.
                this.ensureArenaFloor(server, anchor);
                this.teleportTo(anchor.getX() + 0.5, anchor.getY(), anchor.getZ() + 0.5);
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                // Clearing motion and fall distance keeps a lich caught mid-fall from carrying
                // that speed or fall damage into the arena.
                this.resetFallDistance();
            }
        }

        // The countdown runs whether or not there is a target; if no player target is within 24
        // blocks when it ends, the wave is skipped and another 200 ticks must pass.
        if (--this.summonCooldown <= 0) {
            this.summonCooldown = LICH_SUMMON_INTERVAL;
            if (this.getTarget() instanceof Player player && this.distanceToSqr(player) <= LICH_ATTACK_RANGE * LICH_ATTACK_RANGE) {
                this.summonWave(server, player);
            }
        }

        boolean noTarget = this.getTarget() == null || !this.getTarget().isAlive();
        boolean unpressured = this.tickCount - this.lastHurtTick >= LICH_REGEN_DELAY;
        // Heals while there is no live target, or once 100 ticks have passed since the last hurt
        // that landed.
        if ((noTarget || unpressured) && this.getHealth() < this.getMaxHealth()) {
            this.heal(LICH_REGEN_RATE);
            if (!this.regenLogged) {
                this.regenLogged = true;
            }
        } else {
            this.regenLogged = false;
        }
    }

    private void summonWave(final ServerLevel server, final Player player) {
        // Dropping dead minions frees slots under the cap before room is worked out.
        this.summons.removeIf(m -> m == null || !m.isAlive());
        // With 11 living minions room is 1, so this wave summons only one.
        int room = LICH_MAX_SUMMONS - this.summons.size();
        if (room <= 0) {
            return;
        }
        int toSummon = Math.min(LICH_SUMMON_COUNT, room);
        int spawned = 0;
        for (int i = 0; i < toSummon; i++) {
            int roll = this.getRandom().nextInt(SUMMON_WEIGHT_TOTAL);
            EntityType<? extends Mob> kind = roll < SUMMON_WEIGHT_ZOMBIE ? EntityTypes.ZOMBIE
                    : roll < SUMMON_WEIGHT_ZOMBIE + SUMMON_WEIGHT_SKELLY ? EntityTypes.SKELETON : EntityTypes.WITHER_SKELETON;
            // Each minion is placed up to 3 blocks away in x and z at the lich's own Y; spawn can
            // return null, and then that slot is skipped.
            BlockPos pos = this.blockPosition().offset(this.getRandom().nextInt(7) - 3, 0, this.getRandom().nextInt(7) - 3);
            Mob minion = kind.spawn(server, pos, EntitySpawnReason.MOB_SUMMONED);
            if (minion != null) {
                // hurtServer ignores damage from entities carrying LichBinding.LICH_SUMMON_TAG,
                // the tag checked against the attacker there.
                LichBinding.bind(minion);
                minion.setTarget(player);
                this.summons.add(minion);
                spawned++;
                server.sendParticles(ParticleTypes.SOUL, minion.getX(), minion.getY() + 1.0, minion.getZ(),
                        20, 0.4, 0.8, 0.4, 0.02);
            }
        }
        // The summon sound plays only when at least one minion actually spawned.
        if (spawned > 0) {
            this.playSound(SoundEvents.EVOKER_PREPARE_SUMMON, 1.5F, 0.7F);
        }
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        // The lich's own summons cannot harm it.
        if (source.getEntity() != null && source.getEntity().entityTags().contains(LichBinding.LICH_SUMMON_TAG)) {
            return false;
        }
        float adjusted = amount;
        // Damage with no living attacker, such as fire or falling, skips the resistance and is
        // passed through unchanged.
        if (source.getEntity() instanceof LivingEntity attacker) {
            ItemStack weapon = attacker.getMainHandItem();
            boolean netherite = isNetheriteWeapon(weapon);
            int smite = smiteLevel(level, weapon);
            // For example, 20 damage from an iron sword without smite becomes 5; netherite or any
            // smite level leaves it at 20.
            if (!netherite && smite <= 0) {
                adjusted *= (float) (1.0 - LICH_BASE_RESIST);
            }
        }
        // While the phylactery is intact, a lethal hit triggers a resurrection instead.
        if (this.phylacteryIntact && this.getHealth() - adjusted <= 0.0F) {
            this.resurrect(level);
            return false;
        }
        boolean hurt = super.hurtServer(level, source, adjusted);
        // Only damage that landed restarts the regeneration delay.
        if (hurt && adjusted > 0.0F) {
            this.lastHurtTick = this.tickCount;
            this.regenLogged = false;
        }
        return hurt;
    }

    private void resurrect(final ServerLevel level) {
        this.setHealth(this.getMaxHealth() * LICH_RESURRECT_FRACTION);
        // Gives 40 ticks of invulnerability after the lich comes back.
        this.setInvulnerableTime(LICH_RESURRECT_INVULN);
        this.lastHurtTick = this.tickCount;
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(),
                80, 0.8, 1.2, 0.8, 0.08);
        this.playSound(SoundEvents.WITHER_SPAWN, 1.5F, 1.4F);
        // Each resurrection while the phylactery is intact drops another phylactery item at the
        // lich.
        this.phylacteryDropped = true;
        this.dropPhylactery(level, this.getX(), this.getY() + 0.5, this.getZ());
    }

    private void dropPhylactery(final ServerLevel server, final double x, final double y, final double z) {
        ItemEntity item = new ItemEntity(server, x, y, z, this.makePhylactery());
        item.setDeltaMovement(Vec3.ZERO);
        // Unlimited lifetime keeps the item from despawning while it lies on the ground.
        item.setUnlimitedLifetime();
        server.addFreshEntity(item);
    }

    /**
     * Does nothing if the block under the anchor is solid; otherwise it fills every non-solid spot
     * in the 9 by 9 layer under the anchor with crying obsidian, using flag 3 to update neighbours
     * and send the change to clients.
     */
    private void ensureArenaFloor(final ServerLevel server, final BlockPos anchor) {
        BlockPos floorCenter = anchor.below();
        if (isSolidGround(server.getBlockState(floorCenter))) {
            return;
        }
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                BlockPos p = floorCenter.offset(dx, 0, dz);
                if (!isSolidGround(server.getBlockState(p))) {
                    server.setBlock(p, Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
                }
            }
        }
    }

    private static boolean isSolidGround(final BlockState state) {
        // Any non-air block with no fluid counts as ground, so water, lava and waterlogged blocks
        // get replaced.
        return !state.isAir() && state.getFluidState().isEmpty();
    }

    private ItemStack makePhylactery() {
        ItemStack stack = new ItemStack(ModItems.PHYLACTERY);
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putString(PHYLACTERY_UUID_KEY, this.getUUID().toString()));
        return stack;
    }

    public boolean isMyPhylactery(final ItemStack stack) {
        if (!stack.is(ModItems.PHYLACTERY)) {
            return false;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A phylactery whose stored UUID is missing or belongs to another lich does not match.
        return data != null && this.getUUID().toString().equals(data.copyTag().getStringOr(PHYLACTERY_UUID_KEY, ""));
    }

    /**
     * Keeps the dropped phylactery inside the arena and drops a new one if it is
     * no longer on the ground, in flight or in any player's inventory.
     */
    private void guardPhylactery(final ServerLevel server) {
        BlockPos anchor = this.getArenaAnchor();
        double voidY = anchor.getY() - LICH_VOID_DROP;
        double arena2 = LICH_LEASH_RADIUS * LICH_LEASH_RADIUS;
        AABB box = new AABB(anchor).inflate(PHYLACTERY_SCAN_RADIUS);
        boolean exists = false;

        // Every matching item found has its unlimited lifetime set again and is moved one block
        // above the anchor if it fell below the void line or left the leash radius.
        for (ItemEntity item :
                server.getEntitiesOfClass(ItemEntity.class, box,
                        e -> e.isAlive() && this.isMyPhylactery(e.getItem()))) {
            exists = true;
            item.setUnlimitedLifetime();
            double dx = item.getX() - (anchor.getX() + 0.5);
            double dz = item.getZ() - (anchor.getZ() + 0.5);
            if (item.getY() < voidY || dx * dx + dz * dz > arena2) {
                this.ensureArenaFloor(server, anchor);
                item.setPos(anchor.getX() + 0.5, anchor.getY() + 1.0, anchor.getZ() + 0.5);
                item.setDeltaMovement(Vec3.ZERO);
                item.resetFallDistance();
            }
        }

        if (!exists) {
            // Thrown phylactery projectiles count only when no phylactery item was found on the
            // ground.
            for (PhylacteryProjectile proj :
                    server.getEntitiesOfClass(PhylacteryProjectile.class, box, e -> e.isAlive())) {
                if (this.isMyPhylactery(proj.getItem())) {
                    exists = true;
                    break;
                }
            }
        }

        if (!exists) {
            // ServerLevel.players() lists only players in this level, so a phylactery carried into
            // another dimension is not found.
            for (Player p : server.players()) {
                if (p.getInventory().contains(this::isMyPhylactery)) {
                    exists = true;
                    break;
                }
            }
        }

        // Worked through: the first check that finds nothing sets the timer to 60, each later miss
        // takes off 5, and it drops a new phylactery once it reaches 0; finding it at any point
        // cancels the countdown.
        if (exists) {
            this.phylacteryRedropTimer = -1;
        } else if (this.phylacteryRedropTimer < 0) {
            this.phylacteryRedropTimer = PHYLACTERY_REDROP_DELAY;
        } else {
            this.phylacteryRedropTimer -= PHYLACTERY_CHECK_INTERVAL;
            if (this.phylacteryRedropTimer <= 0) {
                this.phylacteryRedropTimer = -1;
                this.ensureArenaFloor(server, anchor);
                this.dropPhylactery(server, anchor.getX() + 0.5, anchor.getY() + 1.0, anchor.getZ() + 0.5);
            }
        }
    }

    private static boolean isNetheriteWeapon(final ItemStack stack) {
        return stack.is(Items.NETHERITE_SWORD) || stack.is(Items.NETHERITE_AXE)
                || stack.is(Items.NETHERITE_SPEAR) || stack.is(Items.NETHERITE_PICKAXE)
                || stack.is(Items.NETHERITE_SHOVEL) || stack.is(Items.NETHERITE_HOE);
    }

    /**
     * Returns 0 when the weapon has no smite, and the caller then applies the base resistance.
     */
    private static int smiteLevel(final ServerLevel level, final ItemStack weapon) {
        return EnchantmentHelper.getItemEnchantmentLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SMITE),
                weapon);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.LICH_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return ModSounds.LICH_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.LICH_DEATH;
    }

    @Override
    public void setTarget(final LivingEntity target) {
        LivingEntity previous = this.getTarget();
        super.setTarget(target);
        // The aggro sound plays only when the lich goes from no target to a target, and only on
        // the server.
        if (target != null && previous == null && !this.level().isClientSide()) {
            this.playSound(ModSounds.LICH_AGGRO, this.getSoundVolume(), this.getVoicePitch());
        }
    }

    @Override
    public void die(final DamageSource damageSource) {
        super.die(damageSource);

        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel server)) {
            return;
        }
        // The heart is dropped whether or not the phylactery was ever broken, since die only runs
        // once a hit gets past hurtServer.
        this.spawnAtLocation(server, new ItemStack(ModItems.LICHS_HEART));

        this.bossEvent.removeAllPlayers();

        // Minions still alive are removed without dying, so they leave no loot.
        for (Mob minion : this.summons) {
            if (minion != null && minion.isAlive()) {
                minion.discard();
            }
        }
        this.summons.clear();
    }

    private static String fmt(final float f) {
        return String.format(Locale.ROOT, "%.1f", f);
    }

    @Override
    public void startSeenByPlayer(final ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players tracking the lich see its boss bar, and lose it again in stopSeenByPlayer.
        this.bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(final ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(final Component name) {
        super.setCustomName(name);
        this.bossEvent.setName(this.getDisplayName());
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        // A flag is written first because the anchor can be null, and a packed long alone could
        // not show that.
        output.putBoolean("HasArenaAnchor", this.arenaAnchor != null);
        if (this.arenaAnchor != null) {
            output.putLong("ArenaAnchor", this.arenaAnchor.asLong());
        }
        output.putBoolean("PhylacteryIntact", this.phylacteryIntact);
        output.putBoolean("PhylacteryDropped", this.phylacteryDropped);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save with no anchor leaves it null, so getArenaAnchor later takes the current
        // position; the phylactery defaults to intact and not dropped, while cooldowns and the
        // redrop timer are not saved and restart at their initial values.
        this.arenaAnchor = input.getBooleanOr("HasArenaAnchor", false)
                ? BlockPos.of(input.getLongOr("ArenaAnchor", 0L)) : null;
        this.phylacteryIntact = input.getBooleanOr("PhylacteryIntact", true);
        this.phylacteryDropped = input.getBooleanOr("PhylacteryDropped", false);
    }

    /**
     * Keeps the lich in fireball range with line of sight to its target, walking toward the target
     * when either is missing.
     */
    static class LichFireballGoal extends Goal {
        private final LichEntity lich;
        private int cooldown;

        LichFireballGoal(final LichEntity lich) {
            this.lich = lich;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.lich.getTarget();
            // The goal stays active for as long as the target is alive, since the default continue
            // check calls canUse.
            return target != null && target.isAlive();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Ticking every tick keeps the cooldown counted in real ticks.
            return true;
        }

        @Override
        public void start() {
            this.cooldown = LICH_FIREBALL_COOLDOWN / 2;
        }

        @Override
        public void stop() {
            this.lich.getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = this.lich.getTarget();
            if (target == null) {
                return;
            }

            this.lich.getLookControl().setLookAt(target, 30.0F, 30.0F);

            boolean inRange = this.lich.distanceToSqr(target) <= LICH_ATTACK_RANGE * LICH_ATTACK_RANGE;
            boolean canSee = this.lich.hasLineOfSight(target);

            // Out of range or out of sight the cooldown still drains while the lich walks closer,
            // so it can fire as soon as it sees the target.
            if (inRange && canSee) {
                this.lich.getNavigation().stop();
                if (--this.cooldown <= 0) {
                    this.cooldown = LICH_FIREBALL_COOLDOWN;
                    this.shoot(target);
                }
            } else {
                if (this.cooldown > 0) {
                    this.cooldown--;
                }
                this.lich.getNavigation().moveTo(target, 1.0);
            }
        }

        private void shoot(final LivingEntity target) {
            // Aims from 0.6 of the lich's height at the middle of the target, as a unit vector.
            Vec3 dir = new Vec3(target.getX() - this.lich.getX(),
                    target.getY(0.5) - this.lich.getY(0.6),
                    target.getZ() - this.lich.getZ()).normalize();
            LargeFireball fireball = new LargeFireball(this.lich.level(), this.lich, dir, LICH_FIREBALL_POWER);
            // Starting the fireball 1.2 blocks ahead along the aim keeps it from spawning inside
            // the lich's own box.
            fireball.setPos(this.lich.getX() + dir.x * 1.2, this.lich.getY(0.6), this.lich.getZ() + dir.z * 1.2);
            this.lich.level().addFreshEntity(fireball);
            this.lich.playSound(SoundEvents.GHAST_SHOOT, 2.0F, 0.8F);
        }
    }
}
