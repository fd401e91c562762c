// Stand-in for the host: Mob (goal and target selectors, navigation, look control, target, persistence, drops).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085f;

    protected final GoalSelector goalSelector;
    protected final GoalSelector targetSelector;
    protected PathNavigation navigation;
    protected LookControl lookControl;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    /** Makes the selectors, navigation and look control, then registerGoals (on the server). */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public int getMaxSpawnClusterSize() { return 4; }
    public int getMaxHeadXRot() { return 40; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    /**
     * Ignores the malus in this stub, unlike Minecraft, where Mob keeps a malus per path type for
     * its pathfinder to read.
     */
    public void setPathfindingMalus(PathType type, float malus) { }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE); }

    /** Called once by EntityType.spawn before the mob joins the level; the group data passes through. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData groupData) {
        // Only passes the group data through in this stub; Minecraft's Mob also adds a random
        // spawn bonus to follow range and may make the mob left-handed.
        return groupData;
    }

    // ---- AI ----

    /** On the server (unless no AI): targetSelector, goalSelector, navigation, look control, in that order. */
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        // Ticks only these four here; Minecraft's Mob also ticks its sensing, move control and
        // jump control.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    /** Hits the target with this mob's attack damage as a mob attack; true if it took the hit. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0f;
        return target.hurtServer(level, damageSources().mobAttack(this), damage);
    }

    // ---- interaction ----

    /** A player's use of a hand on a living mob reaches mobInteract. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- drops ----

    /** Each equipped item drops when the random roll is under its slot's drop chance. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // Drops on the roll alone in this stub; Minecraft's Mob also needs a player kill
            // unless the chance is above 1, and randomly damages drops whose chance is not.
            if (!stack.isEmpty() && chance > 0 && getRandom().nextFloat() < chance) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    protected SoundEvent getAmbientSound() { return null; }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        output.putBoolean("NoAI", noAi);
        ValueOutput chances = output.child("DropChances");
        for (Map.Entry<EquipmentSlot, Float> e : dropChances.entrySet()) chances.putFloat(e.getKey().name(), e.getValue());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
        ValueInput chances = input.childOrEmpty("DropChances");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (chances.contains(slot.name())) dropChances.put(slot, chances.getFloatOr(slot.name(), DEFAULT_EQUIPMENT_DROP_CHANCE));
        }
    }
}
