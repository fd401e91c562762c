// Stand-in for the host: Holder, a value as held by a registry (a Reference knows its key and, through its registry, its tags).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean is(ResourceKey<T> key) { return false; }

    default boolean is(TagKey<T> tag) { return false; }

    default boolean is(Identifier id) { return false; }

    default boolean is(Holder<T> other) { return this == other || value() == other.value(); }

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default Stream<TagKey<T>> tags() { return Stream.empty(); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        @Override
        public boolean is(ResourceKey<T> k) { return key.equals(k); }

        @Override
        public boolean is(Identifier id) { return key.location().equals(id); }

        /**
         * In this stub, tags are read from the owning registry on every call, and a null owner
         * gives false. The game's Reference instead keeps the tags bound to it and throws when
         * none have been bound.
         */
        @Override
        public boolean is(TagKey<T> tag) {
            return owner != null && owner.get(tag).map(set -> set.contains(this)).orElse(false);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public Stream<TagKey<T>> tags() {
            return owner == null ? Stream.empty() : owner.getTags().filter(s -> s.contains(this)).map(HolderSet.Named::key);
        }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
