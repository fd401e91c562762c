// Stand-in for the host: Level (a world: sparse blocks, default air, its entities, time and random).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps blocks in a sparse map of columns and makes chunks on demand, and every entity query scans
 * one list. The game instead stores blocks in chunk sections and indexes entities by section.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    public RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;
    // Blocks by column (x, z), then by y; a missing entry is air.
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public void setSeed(long seed) { random.setSeed(seed); }
    public long getGameTime() { return gameTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * Fixed at 63 for every dimension, unlike the game, where the chunk generator sets it.
     */
    public int getSeaLevel() { return 63; }
    public int getMinY() { return MIN_Y; }
    public RegistryAccess registryAccess() { return BuiltInRegistries.ACCESS; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(pos.getX(), pos.getZ()));
        BlockState state = column == null ? null : column.get(pos.getY());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets the block; true when the state there changed. A block with a block entity gives its chunk one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or client sync happen. Any change drops
        // the old block entity and adds a fresh one if the new block makes one.
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        TreeMap<Integer, BlockState> column = columns.computeIfAbsent(columnKey(pos.getX(), pos.getZ()), k -> new TreeMap<>());
        if (state.isAir()) column.remove(pos.getY());
        else column.put(pos.getY(), state);
        BlockPos at = pos.immutable();
        Map<BlockPos, BlockEntity> blockEntities = getChunkAt(at).getBlockEntities();
        blockEntities.remove(at);
        BlockEntity be = state.getBlock().newBlockEntity(at, state);
        if (be != null) {
            be.setLevel(this);
            blockEntities.put(at, be);
        }
        return true;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Every chunk counts as loaded: one is made on first use. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(columnKey(chunkX, chunkZ), k -> new LevelChunk(this, chunkX, chunkZ));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The y just above the highest block of the column that the heightmap type counts; MIN_Y if none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(x, z));
        if (column != null) {
            for (Map.Entry<Integer, BlockState> e : column.descendingMap().entrySet()) {
                if (type.isOpaque().test(e.getValue())) return e.getKey() + 1;
            }
        }
        return MIN_Y;
    }

    /** Each non-air block with its position, as saving walks them. */
    public void forEachBlock(java.util.function.BiConsumer<BlockPos, BlockState> action) {
        columns.forEach((key, column) -> column.forEach((y, state) ->
                action.accept(new BlockPos((int) (key >> 32), y, (int) (long) key), state)));
    }

    /** True when no solid (non-liquid) block stands at or above pos. */
    public boolean canSeeSkyFromBelowWater(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(pos.getX(), pos.getZ()));
        if (column == null) return true;
        for (BlockState s : column.tailMap(pos.getY(), true).values()) {
            if (s.blocksMotion()) return false;
        }
        return true;
    }

    /** Day in the overworld: day time 0 to 12000 of each 24000; the nether and the end have no sun. */
    public boolean isBrightOutside() {
        // Uses only day time modulo 24000 and the overworld key, while the game reads sky
        // darkness, so weather never dims it here.
        return dimension == OVERWORLD && Math.floorMod(dayTime, 24000L) < 12000L;
    }

    /** True when no block that stops movement overlaps the box. */
    public boolean noCollision(AABB box) {
        // Counts whole block cells whose state blocks motion, unlike the game, which tests each
        // block's collision shape against the box.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (getBlockState(m.set(x, y, z)).blocksMotion()) return false;
                }
            }
        }
        return true;
    }

    // ---- entities ----

    /** Adds the entity after posting EntityJoinLevelEvent; false if a listener cancelled it. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && e.getType() == type && predicate.test((T) e)) out.add((T) e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && cls.isInstance(e) && e.getBoundingBox().intersects(box) && predicate.test(cls.cast(e))) {
                out.add(cls.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && e instanceof Player p) out.add(p);
        return out;
    }

    /** The nearest player within range of the point (any distance when range is negative), or null. */
    public Player getNearestPlayer(double x, double y, double z, double range, Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d <= bestSq && (predicate == null || predicate.test(p))) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double range) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), range, p -> p != entity);
    }

    // ---- effects with no world change here ----

    /** The last sounds played here (at most 256), oldest first; nothing hears them. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Sounds are only recorded here, while the game sends them to nearby players.
        if (sounds.size() == 256) sounds.remove(0);
        sounds.add(sound);
    }

    /**
     * Empty body: no listener receives game events here, unlike the game.
     */
    public void gameEvent(Entity source, GameEvent event, BlockPos pos) {
    }
}
