// Stand-in for the host: PathType, the kinds of ground a path may cross (keys for a mob's malus).
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED, OPEN, WALKABLE, WATER, LAVA, FIRE, DAMAGE_FIRE, DANGER_FIRE, FENCE, DOOR_OPEN, DOOR_WOOD_CLOSED
}
