// Stand-in for the host: SetComponentsFunction, sets a component on the rolled stack.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponentType;

public final class SetComponentsFunction {
    private SetComponentsFunction() {
    }

    public static <T> LootItemFunction.Builder setComponent(DataComponentType<T> type, T value) {
        return () -> (stack, random) -> {
            stack.set(type, value);
            return stack;
        };
    }
}
