// Stand-in for the host: TagValueOutput (a ValueOutput over the plain value tree: maps, lists, strings, numbers, booleans).
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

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
    public <T> void store(MapCodec<T> codec, T value) {
        map.putAll(codec.encodeMap(value));
    }

    @Override
    public ValueOutput child(String key) {
        Map<String, Object> child = new LinkedHashMap<>();
        map.put(key, child);
        return new TagValueOutput(child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        List<Object> list = new ArrayList<>();
        map.put(key, list);
        return new ValueOutputList() {
            public ValueOutput addChild() {
                Map<String, Object> child = new LinkedHashMap<>();
                list.add(child);
                return new TagValueOutput(child);
            }

            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<Object> list = new ArrayList<>();
        map.put(key, list);
        return new TypedOutputList<T>() {
            public void add(T value) { list.add(codec.encode(value)); }
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override public void discard(String key) { map.remove(key); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
}
