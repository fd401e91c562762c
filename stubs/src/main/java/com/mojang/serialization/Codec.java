// Stand-in for the host: Codec (DataFixerUpper), encoding to the plain value tree (Map/List/String/Boolean/Number).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    /**
     * Encodes straight to a plain value tree, with no DynamicOps argument and no DataResult,
     * unlike the library's encode.
     */
    Object encode(A value);

    A decode(Object tree);

    Codec<Integer> INT = of(v -> v, t -> num(t).intValue());
    Codec<Long> LONG = of(v -> v, t -> num(t).longValue());
    Codec<Float> FLOAT = of(v -> v, t -> num(t).floatValue());
    Codec<Double> DOUBLE = of(v -> v, t -> num(t).doubleValue());
    Codec<Boolean> BOOL = of(v -> v, t -> {
        if (t instanceof Boolean b) return b;
        if (t instanceof Number n) return n.intValue() != 0;
        throw new IllegalStateException("Not a boolean: " + t);
    });
    Codec<String> STRING = of(v -> v, t -> {
        if (t instanceof String s) return s;
        throw new IllegalStateException("Not a string: " + t);
    });

    /**
     * Null input, and a tree of the wrong shape, throw IllegalStateException here, where the
     * library's codecs report a failed DataResult instead of throwing.
     */
    static <A> Codec<A> of(Function<? super A, Object> encoder, Function<Object, ? extends A> decoder) {
        return new Codec<>() {
            public Object encode(A value) {
                if (value == null) throw new IllegalStateException("Cannot encode null");
                return encoder.apply(value);
            }

            public A decode(Object tree) {
                if (tree == null) throw new IllegalStateException("Missing value");
                return decoder.apply(tree);
            }
        };
    }

    private static Number num(Object t) {
        if (t instanceof Number n) return n;
        throw new IllegalStateException("Not a number: " + t);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(A value, Map<String, Object> out) {
                if (value == null) throw new IllegalStateException("No value for field " + name);
                out.put(name, self.encode(value));
            }

            public A decodeMap(Map<String, Object> in) {
                Object t = in.get(name);
                if (t == null) throw new IllegalStateException("No key " + name + " in " + in);
                return self.decode(t);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(A value, Map<String, Object> out) {
                if (value != null && !Objects.equals(value, defaultValue)) out.put(name, self.encode(value));
            }

            public A decodeMap(Map<String, Object> in) {
                Object t = in.get(name);
                return t == null ? defaultValue : self.decode(t);
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encodeInto(Optional<A> value, Map<String, Object> out) {
                if (value != null && value.isPresent()) out.put(name, self.encode(value.get()));
            }

            public Optional<A> decodeMap(Map<String, Object> in) {
                Object t = in.get(name);
                return t == null ? Optional.empty() : Optional.of(self.decode(t));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(self.encode(a));
            return out;
        }, t -> {
            if (!(t instanceof List<?> l)) throw new IllegalStateException("Not a list: " + t);
            List<A> out = new ArrayList<>();
            for (Object o : l) out.add(self.decode(o));
            return Collections.unmodifiableList(out);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encode(from.apply(s)), t -> to.apply(self.decode(t)));
    }
}
