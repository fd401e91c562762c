// Stand-in for the host: LootTableLoadEvent, posted on the game bus when a loot table loads.
package net.neoforged.neoforge.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LootTableLoadEvent extends Event implements ICancellableEvent {
    private final Identifier name;
    private LootTable table;

    public LootTableLoadEvent(Identifier name, LootTable table) {
        this.name = name;
        this.table = table;
    }

    public Identifier getName() {
        return name;
    }

    public ResourceKey<LootTable> getKey() {
        return ResourceKey.create(Registries.LOOT_TABLE, name);
    }

    /**
     * There is no setter here, unlike NeoForge, where setTable lets a listener swap the loaded
     * table.
     */
    public LootTable getTable() {
        return table;
    }
}
