// Stand-in for the host: MinecraftServer (an overworld, a nether and an end, ticked together and saved to one folder as JSON).
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Path saveDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    /** saveDir may be null: then nothing is loaded or saved. What the folder holds is loaded back. */
    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END));
        for (ServerLevel level : levels.values()) level.load();
    }

    public Path getSaveDir() { return saveDir; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public List<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    /**
     * Ticks every level once per call; Minecraft's tick also takes a time-budget supplier.
     */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }

    /**
     * Levels are saved as plain JSON files under the save folder, not in Minecraft's NBT region
     * format, so neither can read the other's saves.
     */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.save();
    }

    public static Object readJson(Path file) {
        try (Reader r = Files.newBufferedReader(file)) {
            return GSON.fromJson(r, Object.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeJson(Path file, Object tree) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(tree, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
