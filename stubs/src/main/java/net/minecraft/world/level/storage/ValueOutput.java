// Stand-in for the host: ValueOutput (where an entity or block writes its saved values).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);

    <T> void store(String key, Codec<T> codec, T value);

    /** Writes all fields of the map codec into this output. */
    <T> void store(MapCodec<T> codec, T value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    <T> TypedOutputList<T> list(String key, Codec<T> codec);

    void discard(String key);

    boolean isEmpty();

    interface ValueOutputList {
        ValueOutput addChild();
        boolean isEmpty();
    }

    interface TypedOutputList<T> {
        void add(T value);
        boolean isEmpty();
    }
}
