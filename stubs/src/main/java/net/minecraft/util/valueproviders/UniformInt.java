// Stand-in for the host: UniformInt, a uniform int from min to max, both inclusive.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public final class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static UniformInt of(int min, int max) {
        // Throws at once; the game's of() accepts any pair, and its codec checks this.
        if (max < min) throw new IllegalArgumentException("Max must be at least min, min: " + min + ", max: " + max);
        return new UniformInt(min, max);
    }

    @Override
    public int sample(RandomSource random) { return random.nextIntBetweenInclusive(min, max); }

    @Override
    public int getMinValue() { return min; }

    @Override
    public int getMaxValue() { return max; }

    @Override
    public String toString() { return "[" + min + "-" + max + "]"; }
}
