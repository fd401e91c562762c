// Stand-in for the host: LivingEntity (attributes, health, damage and death, equipment, swing, walking with gravity).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /** How long the last attacker is remembered, in ticks. */
    public static final int ATTACKER_MEMORY = 100;

    private final AttributeMap attributes;
    private float health;
    private boolean dead;
    protected float lastHurt;
    public int hurtTime;
    public int deathTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yHeadRot;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    private SwingDescription swingDescription;

    /** The hand that swings and how its item swings. */
    public record SwingDescription(InteractionHand hand, SwingAnimation animation) {
    }

    /** Attributes come from the supplier registered for the type; none registered: IllegalStateException. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.SCALE)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.GRAVITY)
                .add(Attributes.STEP_HEIGHT);
    }

    // ---- attributes and health ----

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, getMaxHealth())); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return health <= 0.0f; }
    public boolean isAlive() { return !isRemoved() && health > 0.0f; }

    public float getScale() {
        return attributes.hasAttribute(Attributes.SCALE) ? (float) getAttributeValue(Attributes.SCALE) : 1.0f;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    // ---- damage ----

    /**
     * Posts LivingIncomingDamageEvent first (cancelled: nothing happens, false); the listener may change the amount.
     * Then nothing for a removed or dead entity or one isInvulnerableTo the source. Within 10 ticks of the last hit
     * (invulnerableTime above 10) only what exceeds that hit applies, else invulnerableTime becomes 20. Health drops,
     * the causing living entity is remembered with this tick, and at 0 health die(source) runs and the entity is removed.
     * A fresh hit (not within those 10 ticks) plays the death sound before dying, else the hurt sound.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) return false;
        // The game clamps a negative amount to 0 and still counts the hit; this stub refuses any
        // amount of 0 or less.
        if (amount <= 0) return false;
        float applied;
        boolean fresh = invulnerableTime <= 10;
        if (!fresh) {
            if (amount <= lastHurt) return false;
            applied = amount - lastHurt;
        } else {
            applied = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            // The player is never forgotten here, so it counts as the killer however long ago it
            // hit; the game forgets it after 100 ticks.
            if (attacker instanceof Player p) lastHurtByPlayer = p;
        }
        actuallyHurt(level, source, applied);
        if (isDeadOrDying()) {
            if (fresh) makeSound(getDeathSound());
            die(source);
            // Removal comes at once, where the game keeps a dying entity for 20 ticks of death
            // animation before removing it.
            if (!isRemoved()) remove(RemovalReason.KILLED);
        } else if (fresh) {
            makeSound(getHurtSound(source));
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Health drops by the full amount; the game first takes off armor, enchantment protection
        // and absorption here.
        setHealth(getHealth() - amount);
    }

    /** Death: once; drops (dropCustomDeathLoot) on the server. Removal follows in hurtServer or the next tick. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        setPose(Pose.DYING);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Only the custom drops run here, with no loot table, equipment drops or experience as the
        // game would add.
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    protected void checkFallDamage(double distance) {
        // The fall damage multiplier attribute is left out, unlike the game: a 5 block fall with
        // safe distance 3 gives ceil(2) = 2 whatever the multiplier.
        int damage = (int) Math.ceil(distance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE));
        if (damage > 0 && level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fall(), damage);
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fellOutOfWorld(), 4.0f);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    /** Not itself, alive, and not a player made invulnerable by its abilities. */
    public boolean canAttack(LivingEntity target) {
        if (target == this || !target.isAlive()) return false;
        return !(target instanceof Player p) || !p.getAbilities().invulnerable;
    }

    /** No block that stops motion on the straight line between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.1);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            if (isSolid(level().getBlockState(m.set(Mth.floor(p.x), Mth.floor(p.y), Mth.floor(p.z))))) return false;
        }
        return true;
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Always the right arm here; the game leaves this to each entity, such as a left-handed mob.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public ItemStack getItemHeldByArm(HumanoidArm arm) {
        return arm == getMainArm() ? getMainHandItem() : getOffhandItem();
    }

    // ---- swing ----

    public void swing(InteractionHand hand) { swing(hand, getItemInHand(hand).getAttackAnimation()); }

    public void swing(InteractionHand hand, SwingAnimation animation) {
        swingDescription = new SwingDescription(hand, animation == null ? SwingAnimation.DEFAULT : animation);
        swingingArm = hand;
        swinging = true;
        swingTime = 0;
    }

    public SwingDescription swingDescription() { return swingDescription; }

    private int swingDuration() {
        return swingDescription == null ? 6 : Math.max(1, swingDescription.animation().duration());
    }

    /** Swing progress 0..1 (0 when not swinging). */
    public float getAttackAnim(float partialTick) {
        return swinging ? Math.min(1.0f, (swingTime + partialTick) / swingDuration()) : 0.0f;
    }

    // ---- rotation ----

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    // ---- ticking ----

    /** baseTick, then aiStep (AI on the server, then travel), then the walk animation and swing advance. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        double px = getX(), pz = getZ();
        aiStep();
        double moved = Math.sqrt((getX() - px) * (getX() - px) + (getZ() - pz) * (getZ() - pz));
        walkAnimation.update((float) moved * 4.0f, 0.4f);
        if (swinging && ++swingTime >= swingDuration()) {
            swinging = false;
            swingTime = 0;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        refreshDimensions();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > ATTACKER_MEMORY)) {
            lastHurtByMob = null;
        }
        if (isDeadOrDying() && !isRemoved()) {
            deathTime++;
            if (!dead) die(damageSources().generic());
            remove(RemovalReason.KILLED);
        }
    }

    public void aiStep() {
        if (!level().isClientSide()) serverAiStep();
        travel(Vec3.ZERO);
    }

    protected void serverAiStep() {
    }

    /** Gravity (unless no gravity), move by the velocity, then drag: 0.91 in air, 0.546 on ground, 0.8 in water. */
    protected void travel(Vec3 input) {
        if (isPassenger()) return;
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0, isInWater() ? -0.02 : -getAttributeValue(Attributes.GRAVITY), 0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        Vec3 after = getDeltaMovement();
        // The input is ignored and ground drag is fixed at 0.546, where the game takes it from the
        // block below (0.6 × 0.91 for ordinary blocks, 0.98 × 0.91 on ice).
        double f = isInWater() ? 0.8 : onGround() ? 0.546 : 0.91;
        setDeltaMovement(after.x * f, after.y * (isInWater() ? 0.8 : 0.98), after.z * f);
    }

    // ---- sounds ----

    private void makeSound(SoundEvent sound) {
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0f; }
    public float getVoicePitch() { return 1.0f; }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putInt("HurtByTimestamp", lastHurtByMobTimestamp);
        ValueOutput slots = null;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            if (slots == null) slots = output.child("Equipment");
            slots.store(slot.name(), ItemStack.CODEC, stack);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = Math.min(input.getFloatOr("Health", getMaxHealth()), getMaxHealth());
        lastHurtByMobTimestamp = input.getIntOr("HurtByTimestamp", 0);
        ValueInput items = input.childOrEmpty("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            items.read(slot.name(), ItemStack.CODEC).ifPresent(stack -> setItemSlot(slot, stack));
        }
    }
}
