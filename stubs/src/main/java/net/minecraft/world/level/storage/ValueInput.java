// Stand-in for the host: ValueInput (where an entity or block reads its saved values back).
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    int getIntOr(String key, int fallback);
    long getLongOr(String key, long fallback);
    float getFloatOr(String key, float fallback);
    double getDoubleOr(String key, double fallback);
    String getStringOr(String key, String fallback);

    Optional<String> getString(String key);

    /** Decodes the value under key; empty when it is missing or does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);

    boolean contains(String key);
}
