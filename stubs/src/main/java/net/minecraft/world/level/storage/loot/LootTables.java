// Stand-in for the host: the loaded loot tables; each is built on first use and offered to LootTableLoadEvent.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public final class LootTables {
    private static final Map<ResourceKey<LootTable>, LootTable> TABLES = new HashMap<>();

    private LootTables() {
    }

    // Vanilla tables start empty here; listeners may add pools or replace the table.
    public static synchronized LootTable get(ResourceKey<LootTable> key) {
        return TABLES.computeIfAbsent(key, k -> {
            LootTableLoadEvent event = new LootTableLoadEvent(k.location(), new LootTable());
            NeoForge.EVENT_BUS.post(event);
            return event.isCanceled() ? new LootTable() : event.getTable();
        });
    }
}
