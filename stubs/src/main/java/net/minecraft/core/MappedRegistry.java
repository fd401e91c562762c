// Stand-in for the host: MappedRegistry, the one Registry implementation (every instance is findable by its key).
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    /**
     * Every constructed registry is kept here by key, and the first one per key wins; the game's
     * MappedRegistry has no such static table.
     */
    public static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        ALL.putIfAbsent(key, this);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Holder.Reference<T> registerValue(ResourceKey<T> k, T value) {
        if (!k.registry().equals(key.location())) throw new IllegalStateException(k + " does not belong to " + key);
        if (byId.containsKey(k.location())) throw new IllegalStateException("Duplicate registration of " + k);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + k);
        Holder.Reference<T> ref = new Holder.Reference<>(this, k, value);
        byId.put(k.location(), ref);
        byValue.put(value, ref);
        byIndex.add(ref);
        return ref;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(ResourceKey<T> k) {
        return k != null && k.registry().equals(key.location()) ? getValue(k.location()) : null;
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
        return k.registry().equals(key.location()) ? get(k.location()) : Optional.empty();
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set != null && set.isBound() ? Optional.of(set) : Optional.empty();
    }

    @Override
    public Set<Identifier> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> r : byIndex) out.add(new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()));
        return out;
    }

    @Override
    public int size() { return byIndex.size(); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public void bindTag(TagKey<T> tag, List<? extends Holder<T>> contents) {
        tags.computeIfAbsent(tag, HolderSet.Named::new).bind(contents);
    }

    @Override
    public Stream<HolderSet.Named<T>> getTags() { return tags.values().stream().filter(HolderSet.Named::isBound); }

    @Override
    public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byIndex).stream(); }

    @Override
    public Iterator<T> iterator() { return byIndex.stream().map(Holder.Reference::value).toList().iterator(); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
