/*
 * Applies ruled base values for max health and attack damage to a living entity, and keeps its
 * current health consistent when the ruled max moves. On load, a caller runs syncOnce with the
 * saved data; on save, stamp records the ruled max, so the next syncOnce can compare against it.
 * maxHealth and base serve one-off changes outside that saved cycle. Only base values are written,
 * so modifiers already on the entity still apply on top.
 */
package com.soldelio.creatures.entity.balance;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Minimal attribute apply that only sets base values and never removes
 * attributes or modifiers.
 *
 * <p>Max-health policy: health is reconciled only when the <i>ruled</i> max
 * actually moved ({@link #RULED_KEY}), never on the live value. When the
 * ruled max rises, health is brought to the new max; when it drops, health
 * is capped to the lower max.</p>
 */
public final class StatSync {

    /**
     * Last-applied max-health value, persisted so later resyncs can detect
     * whether the ruled max moved. Absent until the first sync stamps it.
     */
    public static final String RULED_KEY = "JrhRuledMaxHealth";

    private StatSync() {}

    /** Set a base attribute only if it actually differs. True if changed. */
    public static boolean base(LivingEntity e, Holder<Attribute> attr, double value) {
        AttributeInstance inst = e.getAttribute(attr);
        // A missing attribute, or a base exactly equal to the new value under plain double
        // equality, leaves the entity untouched and reports false.
        if (inst == null || inst.getBaseValue() == value) return false;
        inst.setBaseValue(value);
        return true;
    }

    /**
     * Set max health if it differs. On a raise the entity is filled to the
     * new max; on a drop its health is capped to the lower max. When the
     * value is unchanged the live health is left alone.
     */
    public static void maxHealth(LivingEntity e, double value) {
        AttributeInstance inst = e.getAttribute(Attributes.MAX_HEALTH);
        if (inst == null || inst.getBaseValue() == value) return;
        // The direction must be taken before the write, because afterwards the old and new bases
        // are equal. getMaxHealth reads the full attribute value, so a fill lands on the modified
        // max rather than the bare base.
        boolean raised = value > inst.getBaseValue();
        inst.setBaseValue(value);
        if (raised) e.setHealth(e.getMaxHealth());
        else e.setHealth(Math.min(e.getHealth(), e.getMaxHealth()));
    }

    /**
     * Sets base max health and attack damage, then reconciles health only if
     * the ruled max differs from the value last stamped in {@code input}.
     *
     * @param maxHealth the ruled max health
     * @param attack the ruled attack damage
     */
    public static void syncOnce(LivingEntity e, ValueInput input, double maxHealth, double attack) {
        // -1.0 marks an entity that was never stamped, and any ruled max above it counts as a
        // raise, so a first sync fills health. For example, saved 20 and ruled 30 sets health to
        // the new max, while saved 30 and ruled 24 with health 28 caps health to 24.
        double savedRuled = input.getDoubleOr(RULED_KEY, -1.0);

        AttributeInstance mh = e.getAttribute(Attributes.MAX_HEALTH);
        // The base is written here without an equality check, so it is set even when it already
        // matches.
        if (mh != null) mh.setBaseValue(maxHealth);

        base(e, Attributes.ATTACK_DAMAGE, attack);

        // An unchanged ruled max leaves the live health untouched; a moved
        // max fills health on a raise or caps it on a drop.
        if (savedRuled == maxHealth) return;
        if (maxHealth > savedRuled) e.setHealth(e.getMaxHealth());
        else e.setHealth(Math.min(e.getHealth(), e.getMaxHealth()));
    }

    /** Stamp the ruled max after a sync so later resyncs can detect motion. */
    public static void stamp(ValueOutput output, double maxHealth) {
        output.putDouble(RULED_KEY, maxHealth);
    }
}
