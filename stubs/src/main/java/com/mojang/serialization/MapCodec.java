// Stand-in for the host: MapCodec, a codec for the fields of one map of the plain value tree.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract void encodeInto(A value, Map<String, Object> out);

    public abstract A decodeMap(Map<String, Object> in);

    public Map<String, Object> encodeMap(A value) {
        Map<String, Object> out = new LinkedHashMap<>();
        encodeInto(value, out);
        return out;
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(self::encodeMap, t -> {
            // A tree that is not a map throws here, rather than giving the failed result the
            // library returns.
            if (!(t instanceof Map<?, ?> m)) throw new IllegalStateException("Not a map: " + t);
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) m;
            return self.decodeMap(map);
        });
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(S value, Map<String, Object> out) { self.encodeInto(from.apply(value), out); }

            public S decodeMap(Map<String, Object> in) { return to.apply(self.decodeMap(in)); }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public void encodeInto(A v, Map<String, Object> out) {}

            public A decodeMap(Map<String, Object> in) { return value.get(); }
        };
    }
}
