// Stand-in for the host: TagValueOutput (a ValueOutput over the plain value tree: maps, lists, strings, numbers, booleans).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

public class TagValueOutput implements ValueOutput {
    private final Map<String, Object> map;

    public TagValueOutput() {
        this(new LinkedHashMap<>());
    }

    public TagValueOutput(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> map() {
        return map;
    }

    /**
     * Booleans stay Boolean objects in the tree, whereas vanilla NBT stores them as bytes.
     */
    @Override public void putBoolean(String key, boolean value) { map.put(key, value); }
    @Override public void putInt(String key, int value) { map.put(key, value); }
    @Override public void putLong(String key, long value) { map.put(key, value); }
    @Override public void putFloat(String key, float value) { map.put(key, value); }
    @Override public void putDouble(String key, double value) { map.put(key, value); }
    @Override public void putString(String key, String value) { map.put(key, value); }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        map.put(key, codec.encode(value));
    }

    @Override
    public ValueOutput child(String key) {
        Map<String, Object> child = new LinkedHashMap<>();
        map.put(key, child);
        return new TagValueOutput(child);
    }
}
