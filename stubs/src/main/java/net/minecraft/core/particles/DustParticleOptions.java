// Stand-in for the host: DustParticleOptions, a coloured dust particle (RGB int) with a scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {

    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
