// Stand-in for the host: ValueInput (where an entity or block reads its saved values back).
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    int getIntOr(String key, int fallback);
    long getLongOr(String key, long fallback);
    float getFloatOr(String key, float fallback);
    double getDoubleOr(String key, double fallback);
    String getStringOr(String key, String fallback);

    Optional<Integer> getInt(String key);
    Optional<Long> getLong(String key);
    Optional<String> getString(String key);

    /** Decodes the value under key; empty when it is missing or does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);

    /** Decodes this whole input through a map codec. */
    <T> Optional<T> read(MapCodec<T> codec);

    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);

    Optional<ValueInputList> childrenList(String key);
    ValueInputList childrenListOrEmpty(String key);

    <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec);
    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    boolean contains(String key);

    interface ValueInputList extends Iterable<ValueInput> {
        default boolean isEmpty() { return !iterator().hasNext(); }
        default Stream<ValueInput> stream() { return StreamSupport.stream(spliterator(), false); }
    }

    interface TypedInputList<T> extends Iterable<T> {
        default boolean isEmpty() { return !iterator().hasNext(); }
        default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }
    }
}
