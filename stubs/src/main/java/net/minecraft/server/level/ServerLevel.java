// Stand-in for the host: ServerLevel (ticks its entities, tracks who sees them, villages, saved data and saving).
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** A player sees an entity within this many blocks (it starts tracking it). */
    public static final double TRACKING_RANGE = 64.0;

    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<BlockPos> villages = new ArrayList<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /** server may be null (a lone level, nothing saved); otherwise the level keeps its files under the server's folder. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.folder = server == null || server.getSaveDir() == null ? null
                : server.getSaveDir().resolve(dimension.location().getPath());
        this.dataStorage = new DimensionDataStorage(folder == null ? null : folder.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The instance is built from the difficulty alone, while Minecraft also weighs day time,
        // the chunk's inhabited time and the moon phase, so regional difficulty differs here.
        return new DifficultyInstance(getDifficulty());
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    // ---- villages ----

    public void addVillage(BlockPos pos) {
        villages.add(pos.immutable());
    }

    /** A village lies within that many 16-block sections (horizontally) of pos. */
    public boolean isCloseToVillage(BlockPos pos, int sections) {
        for (BlockPos v : villages) {
            int dx = Math.abs((v.getX() >> 4) - (pos.getX() >> 4));
            int dz = Math.abs((v.getZ() >> 4) - (pos.getZ() >> 4));
            if (Math.max(dx, dz) <= sections) return true;
        }
        return false;
    }

    // ---- ticking ----

    /** Game and day time +1, each entity that is not a passenger ticks, removed ones leave, then LevelTickEvent.Post. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && !e.isPassenger()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
        updateTracking();
        // Only the Post event fires; NeoForge also posts LevelTickEvent.Pre before the level
        // ticks, so Pre listeners never run here.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /** Starts or stops players seeing each entity, as the host's entity tracker does. */
    private void updateTracking() {
        List<ServerPlayer> players = players();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer) continue;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            for (ServerPlayer p : players) {
                boolean near = e.distanceToSqr(p) <= TRACKING_RANGE * TRACKING_RANGE;
                if (near && seen.add(p)) e.startSeenByPlayer(p);
                else if (!near && seen.remove(p)) e.stopSeenByPlayer(p);
            }
            seen.removeIf(p -> {
                if (p.isRemoved() || p.level() != this) { e.stopSeenByPlayer(p); return true; }
                return false;
            });
        }
        seenBy.entrySet().removeIf(entry -> {
            if (!entry.getKey().isRemoved()) return false;
            for (ServerPlayer p : entry.getValue()) entry.getKey().stopSeenByPlayer(p);
            return true;
        });
    }

    // ---- effects ----

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        // Nothing is sent and the count is returned as given; Minecraft returns how many players
        // the particles reached, so zero when no one is near.
        return count;
    }

    // ---- saving ----

    /** Writes the level's time, villages, blocks and entities (players are not level data), then its dirty saved data. */
    public void save() {
        if (folder == null) return;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("GameTime", gameTime);
        info.put("DayTime", dayTime);
        List<Object> villageList = new ArrayList<>();
        for (BlockPos v : villages) villageList.add(v.asLong());
        info.put("Villages", villageList);
        Map<String, List<Object>> blocks = new LinkedHashMap<>();
        forEachBlock((pos, state) -> blocks.computeIfAbsent(
                BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(), k -> new ArrayList<>()).add(pos.asLong()));
        info.put("Blocks", blocks);
        MinecraftServer.writeJson(folder.resolve("level.json"), info);

        List<Object> saved = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || e instanceof ServerPlayer) continue;
            TagValueOutput out = new TagValueOutput();
            if (e.save(out)) saved.add(out.map());
        }
        MinecraftServer.writeJson(folder.resolve("entities.json"), saved);
        dataStorage.saveAndJoin();
    }

    /** Reads back what save wrote; each entity is made through its type and joins the level. */
    @SuppressWarnings("unchecked")
    public void load() {
        if (folder == null) return;
        Path infoFile = folder.resolve("level.json");
        if (Files.exists(infoFile)) {
            TagValueInput info = new TagValueInput((Map<String, Object>) MinecraftServer.readJson(infoFile));
            gameTime = info.getLongOr("GameTime", 0L);
            dayTime = info.getLongOr("DayTime", 0L);
            if (info.map().get("Villages") instanceof List<?> list) {
                for (Object o : list) villages.add(BlockPos.of(((Number) o).longValue()));
            }
            if (info.map().get("Blocks") instanceof Map<?, ?> blocks) {
                blocks.forEach((id, list) -> {
                    BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse((String) id)).defaultBlockState();
                    for (Object o : (List<?>) list) setBlock(BlockPos.of(((Number) o).longValue()), state, 3);
                });
            }
        }
        Path entityFile = folder.resolve("entities.json");
        if (Files.exists(entityFile)) {
            for (Object o : (List<Object>) MinecraftServer.readJson(entityFile)) {
                EntityType.create(new TagValueInput((Map<String, Object>) o), this, EntitySpawnReason.LOAD)
                        .ifPresent(this::addFreshEntity);
            }
        }
    }
}
