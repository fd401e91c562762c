// Stand-in for the host: DamageResistant, the damage types an item (and its dropped entity) shrugs off.
package net.minecraft.world.item.component;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.damagesource.DamageType;

public record DamageResistant(HolderSet<DamageType> types) {
    public boolean isResistantTo(Holder<DamageType> type) {
        return types.contains(type);
    }
}
