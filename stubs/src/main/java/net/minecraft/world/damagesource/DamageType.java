// Stand-in for the host: DamageType, a kind of damage (its message id and hunger cost).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
