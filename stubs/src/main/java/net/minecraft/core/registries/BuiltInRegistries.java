// Stand-in for the host: BuiltInRegistries, the static registries, any registry by key, and one RegistryAccess over all.
package net.minecraft.core.registries;

import java.util.Optional;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);
    public static final Registry<Attribute> ATTRIBUTE = registry(Registries.ATTRIBUTE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
    public static final RegistryAccess ACCESS = new RegistryAccess() {
        @Override
        public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            @SuppressWarnings("unchecked") ResourceKey<? extends Registry<T>> k = (ResourceKey<? extends Registry<T>>) key;
            // Lookup here never returns empty, as any key yields a registry, including data-pack
            // ones such as biomes or damage types that Minecraft keeps out of its built-in
            // registries.
            return Optional.of(registry(k));
        }
    };

    private BuiltInRegistries() {}

    // Finds the registry with this key, making an empty one (a stand-in data registry) on first use.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> r = MappedRegistry.ALL.get(key);
        return r != null ? (Registry<T>) r : new MappedRegistry<>(key);
    }
}
