// Stand-in for the host: ItemAttributeModifiers (only the empty set is ever used).
package net.minecraft.world.item.component;

import java.util.List;

public record ItemAttributeModifiers(List<Object> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
}
