// Stand-in for the host: DamageTypes, the vanilla damage type keys, registered (minecraft ids) into the DAMAGE_TYPE registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers each type into a built-in registry during class initialization, so bootstrap has
 * nothing to do; in the game, damage types form a data-driven registry filled by a bootstrap that
 * takes a context, and they also carry scaling, effects and a death message kind.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire", 0.1f);
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", "inFire", 0.1f);
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt", 0.1f);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", 0.0f);
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava", 0.1f);
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0f);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0f);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld", 0.0f);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0f);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0f);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1f);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1f);
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball", 0.1f);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1f);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0f);

    private DamageTypes() {
    }

    /** Makes sure the vanilla damage types are registered (class init does it). */
    public static void bootstrap() {
    }

    private static ResourceKey<DamageType> register(String path, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
        Registry.register(BuiltInRegistries.registry(Registries.DAMAGE_TYPE), key, new DamageType(msgId, exhaustion));
        return key;
    }
}
