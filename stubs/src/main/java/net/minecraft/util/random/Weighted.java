// Stand-in for the host: Weighted, a value with a weight.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {
    public Weighted {
        if (weight < 0) throw new IllegalArgumentException("Weight should be >= 0");
    }
}
