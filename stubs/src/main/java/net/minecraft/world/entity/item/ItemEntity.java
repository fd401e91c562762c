// Stand-in for the host: ItemEntity, an item stack lying in the world; falls, ages out after 6000 ticks unless unlimited.
// Players do not pick it up here (a shell); fire, lava or explosion damage it unless its stack is damage resistant.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private static final int INFINITE_LIFETIME = -32768;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setUnlimitedLifetime() { this.age = INFINITE_LIFETIME; }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) v = v.add(0, -0.04, 0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        Vec3 after = getDeltaMovement();
        // Ground friction is fixed at 0.588, the 0.6 of ordinary blocks times 0.98; vanilla reads
        // the friction of the block below, so ice slides farther there.
        double f = onGround() ? 0.588 : 0.98;
        setDeltaMovement(after.x * f, after.y * 0.98, after.z * f);
        if (age != INFINITE_LIFETIME && ++age >= LIFETIME) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return false;
        DamageResistant resistant = item.get(DataComponents.DAMAGE_RESISTANT);
        if (resistant != null && resistant.isResistantTo(source.typeHolder())) return false;
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Health is neither saved nor read here, so a reloaded item has 5 again; vanilla keeps it.
        output.putInt("Age", age);
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        age = input.getIntOr("Age", 0);
        input.read("Item", ItemStack.CODEC).ifPresent(stack -> item = stack);
    }
}
