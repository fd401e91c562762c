// Stand-in for the host: Enchantments, the keys the mod names, registered into the ENCHANTMENT registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5);

    private Enchantments() {
    }

    // Stand-in: loading this class registers the enchantments.
    public static void bootstrap() {
    }

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.registry(Registries.ENCHANTMENT), key, new Enchantment(maxLevel));
        return key;
    }
}
