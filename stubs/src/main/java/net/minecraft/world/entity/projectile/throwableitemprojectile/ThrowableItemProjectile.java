// Stand-in for the host: ThrowableItemProjectile, a thrown item: each tick it meets the first solid block or living
// entity on its path (onHit there) or moves by its velocity; then drag 0.99 (0.8 in water) and gravity 0.03.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile {
    public static final double GRAVITY = 0.03;
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by owner: starts just below its eyes and carries a one-item copy of the stack. */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level,
                                      ItemStack stack) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        setItem(stack);
    }

    protected abstract Item getDefaultItem();

    public ItemStack getItem() { return item.isEmpty() ? new ItemStack(getDefaultItem()) : item; }

    public void setItem(ItemStack stack) { this.item = stack.copyWithCount(1); }

    @Override
    public void tick() {
        super.tick();
        Vec3 v = getDeltaMovement();
        if (moveOrHit(v) && isRemoved()) return;
        double drag = isInWater() ? 0.8 : 0.99;
        setDeltaMovement(v.x * drag, v.y * drag - (isNoGravity() ? 0 : GRAVITY), v.z * drag);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Item", ItemStack.CODEC).ifPresent(this::setItem);
    }
}
