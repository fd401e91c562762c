// Stand-in for the host: DataFixTypes, the kinds of saved data (no data fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    ENTITY_CHUNK,
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_MAP_DATA,
    SAVED_DATA_RAIDS,
    SAVED_DATA_SCOREBOARD
}
