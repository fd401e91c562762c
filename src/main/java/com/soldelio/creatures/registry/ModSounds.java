/*
 * Registers four sound events (ambient, hurt, death and aggro) for each of the goblin, hobgoblin,
 * gnoll and lich. Each event is stored in a static field that stays null until register runs. The
 * public no-argument register fills the fields, and the private overload turns one path into an
 * identifier and registers the event under it.
 */
package com.soldelio.creatures.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** Sound-event registrations. */
public final class ModSounds {
    private ModSounds() {}

    public static SoundEvent GOBLIN_AMBIENT;
    public static SoundEvent GOBLIN_HURT;
    public static SoundEvent GOBLIN_DEATH;
    public static SoundEvent GOBLIN_AGGRO;

    public static SoundEvent HOBGOBLIN_AMBIENT;
    public static SoundEvent HOBGOBLIN_HURT;
    public static SoundEvent HOBGOBLIN_DEATH;
    public static SoundEvent HOBGOBLIN_AGGRO;

    public static SoundEvent GNOLL_AMBIENT;
    public static SoundEvent GNOLL_HURT;
    public static SoundEvent GNOLL_DEATH;
    public static SoundEvent GNOLL_AGGRO;

    public static SoundEvent LICH_AMBIENT;
    public static SoundEvent LICH_HURT;
    public static SoundEvent LICH_DEATH;
    public static SoundEvent LICH_AGGRO;

    /**
     * Must run once before any sound field is read, since every field is null until this assigns
     * it.
     */
    public static void register() {
        GOBLIN_AMBIENT = register("entity.goblin.ambient");
        GOBLIN_HURT    = register("entity.goblin.hurt");
        GOBLIN_DEATH   = register("entity.goblin.death");
        GOBLIN_AGGRO   = register("entity.goblin.aggro");

        HOBGOBLIN_AMBIENT = register("entity.hobgoblin.ambient");
        HOBGOBLIN_HURT    = register("entity.hobgoblin.hurt");
        HOBGOBLIN_DEATH   = register("entity.hobgoblin.death");
        HOBGOBLIN_AGGRO   = register("entity.hobgoblin.aggro");

        GNOLL_AMBIENT = register("entity.gnoll.ambient");
        GNOLL_HURT    = register("entity.gnoll.hurt");
        GNOLL_DEATH   = register("entity.gnoll.death");
        GNOLL_AGGRO   = register("entity.gnoll.aggro");

        LICH_AMBIENT  = register("entity.lich.ambient");
        LICH_HURT     = register("entity.lich.hurt");
        LICH_DEATH    = register("entity.lich.death");
        LICH_AGGRO    = register("entity.lich.aggro");
    }

    private static SoundEvent register(String path) {
        // The path is used unchanged, so entity.goblin.ambient becomes
        // jrhcreatures:entity.goblin.ambient.
        Identifier id = Identifier.fromNamespaceAndPath("jrhcreatures", path);
        // A variable-range event has no fixed hearing distance; its reach follows the volume it is
        // played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id,
                SoundEvent.createVariableRangeEvent(id));
    }
}
