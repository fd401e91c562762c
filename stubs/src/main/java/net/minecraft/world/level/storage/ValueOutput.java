// Stand-in for the host: ValueOutput (where an entity or block writes its saved values).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);

    <T> void store(String key, Codec<T> codec, T value);

    ValueOutput child(String key);
}
