// Stand-in for the host: CompoundTag, a map of named values (String, Integer, Long, Float, Double, Boolean, CompoundTag).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::toTree, t -> {
        if (!(t instanceof Map<?, ?> m)) throw new IllegalStateException("Not a map: " + t);
        return fromTree(m);
    });
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag() {}

    public void putString(String key, String v) { values.put(key, v); }

    public void putInt(String key, int v) { values.put(key, v); }

    public void putLong(String key, long v) { values.put(key, v); }

    public void putDouble(String key, double v) { values.put(key, v); }

    public void putBoolean(String key, boolean v) { values.put(key, v); }

    public void put(String key, CompoundTag v) { values.put(key, v); }

    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }

    public Optional<Integer> getInt(String key) { return num(key).map(Number::intValue); }

    public Optional<Long> getLong(String key) { return num(key).map(Number::longValue); }

    public Optional<Double> getDouble(String key) { return num(key).map(Number::doubleValue); }

    /**
     * Only a stored Boolean counts here; Minecraft keeps booleans as byte tags and reads any
     * number as a boolean, so a stored number gives empty in this stub but a value in Minecraft.
     */
    public Optional<Boolean> getBoolean(String key) { return values.get(key) instanceof Boolean b ? Optional.of(b) : Optional.empty(); }

    private Optional<Number> num(String key) { return values.get(key) instanceof Number n ? Optional.of(n) : Optional.empty(); }

    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }

    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }

    public double getDoubleOr(String key, double def) { return getDouble(key).orElse(def); }

    public boolean getBooleanOr(String key, boolean def) { return getBoolean(key).orElse(def); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public Set<String> keySet() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag copy() { return fromTree(toTree()); }

    // The plain value tree of this tag (nested tags become maps).
    public Map<String, Object> toTree() {
        Map<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, v) -> out.put(k, v instanceof CompoundTag c ? c.toTree() : v));
        return out;
    }

    public static CompoundTag fromTree(Map<?, ?> tree) {
        CompoundTag tag = new CompoundTag();
        tree.forEach((k, v) -> tag.values.put(String.valueOf(k), v instanceof Map<?, ?> m ? fromTree(m) : v));
        return tag;
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && toTree().equals(c.toTree()); }

    @Override
    public int hashCode() { return toTree().hashCode(); }

    /**
     * Prints Java map form such as {a=1}, while Minecraft prints SNBT text.
     */
    @Override
    public String toString() { return values.toString(); }
}
