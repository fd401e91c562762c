// Stand-in for the host: DimensionDataStorage (a level's saved data, kept as JSON files in its folder).
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private record Entry(SavedDataType<?> type, SavedData data) {}

    private final Path dataFolder;
    private final Map<Identifier, Entry> cache = new LinkedHashMap<>();

    /** dataFolder may be null: nothing is loaded or saved then. */
    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(Identifier id) {
        return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        Entry e = cache.get(type.id());
        if (e != null) return (T) e.data();
        T data = null;
        if (dataFolder != null && Files.exists(file(type.id()))) {
            // The data fix type is ignored here; vanilla upgrades old saved data before decoding
            // it.
            data = type.codec().decode(MinecraftServer.readJson(file(type.id())));
        }
        if (data == null) data = type.constructor().get();
        cache.put(type.id(), new Entry(type, data));
        return data;
    }

    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        // Writes each dirty entry synchronously on the calling thread, while vanilla queues its
        // writes and then waits for them.
        if (dataFolder == null) return;
        for (Entry e : cache.values()) {
            if (!e.data().isDirty()) continue;
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) e.type();
            MinecraftServer.writeJson(file(type.id()), type.codec().encode(e.data()));
            e.data().setDirty(false);
        }
    }
}
