// Stand-in for the host: GameEvent (names of things that happen in the world; nothing listens here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place");
    public static final GameEvent BLOCK_DESTROY = new GameEvent("block_destroy");
    public static final GameEvent ENTITY_PLACE = new GameEvent("entity_place");
    public static final GameEvent ENTITY_DAMAGE = new GameEvent("entity_damage");
    public static final GameEvent ENTITY_DIE = new GameEvent("entity_die");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
