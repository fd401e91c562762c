// Stand-in for the host: TagValueInput (a ValueInput over the plain value tree; any Number reads as any number type).
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

public class TagValueInput implements ValueInput {
    private final Map<String, Object> map;

    /**
     * Unlike the host, whose TagValueInput is made from a CompoundTag by a static factory with a
     * problem reporter, this stub wraps a plain map directly.
     */
    public TagValueInput(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> map() {
        return map;
    }

    private Number number(String key) {
        return map.get(key) instanceof Number n ? n : null;
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        Object v = map.get(key);
        if (v instanceof Boolean b) return b;
        if (v instanceof Number n) return n.intValue() != 0;
        return fallback;
    }

    @Override public int getIntOr(String key, int fallback) { Number n = number(key); return n == null ? fallback : n.intValue(); }
    @Override public long getLongOr(String key, long fallback) { Number n = number(key); return n == null ? fallback : n.longValue(); }
    @Override public float getFloatOr(String key, float fallback) { Number n = number(key); return n == null ? fallback : n.floatValue(); }
    @Override public double getDoubleOr(String key, double fallback) { Number n = number(key); return n == null ? fallback : n.doubleValue(); }

    @Override
    public String getStringOr(String key, String fallback) {
        return map.get(key) instanceof String s ? s : fallback;
    }

    @Override public Optional<String> getString(String key) { return Optional.ofNullable(getStringOr(key, null)); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object v = map.get(key);
        if (v == null) return Optional.empty();
        // A value that fails to decode gives empty here silently, whereas the host also reports
        // the failure to its problem reporter.
        try {
            return Optional.ofNullable(codec.decode(v));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Optional<ValueInput> child(String key) {
        return map.get(key) instanceof Map<?, ?> m ? Optional.of(new TagValueInput((Map<String, Object>) m)) : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(Map.of()));
    }

    @Override
    public boolean contains(String key) {
        return map.containsKey(key);
    }
}
