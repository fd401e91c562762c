// Stand-in for the host: Player (inventory with the main hand on the selected slot, abilities, messages kept for checks).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** Every sendSystemMessage, in order. */
    public final List<Component> systemMessages = new ArrayList<>();
    /** Every sendOverlayMessage (action bar), in order. */
    public final List<Component> overlayMessages = new ArrayList<>();

    protected Player(EntityType<? extends Player> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    @Override
    public void sendSystemMessage(Component message) { systemMessages.add(message); }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    // The main hand is the selected inventory slot.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    /** Uses a hand on an entity (its interact with the entity's position as the hit location). */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand, entity.position());
    }

    /** A melee hit: the player's attack damage attribute as a player attack; swings the main hand. */
    public boolean attack(Entity target) {
        swing(InteractionHand.MAIN_HAND);
        if (!(level() instanceof ServerLevel sl)) return false;
        return target.hurtServer(sl, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL)) return true;
        return super.isInvulnerableTo(level, source);
    }

    @Override
    public boolean canAttack(LivingEntity target) { return target != this && target.isAlive(); }
}
