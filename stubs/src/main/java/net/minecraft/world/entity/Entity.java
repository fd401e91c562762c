// Stand-in for the host: Entity (position, box, movement with block collision, riding, removal, tags, saving).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final double EPS = 1.0E-7;

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.incrementAndGet();
    /**
     * Drawn from only when there is no level; the game's Entity rolls with a random of its own,
     * not the level's, so its rolls do not follow the level's seed.
     */
    private final RandomSource ownRandom = RandomSource.create();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    private boolean noGravity;
    private boolean wasTouchingWater;
    public double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    protected EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new LinkedHashSet<>();
    private RemovalReason removalReason;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.setPos(0.0, 0.0, 0.0);
    }

    // ---- identity ----

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /** The level's random (seedable), so entity rolls follow the level's seed. */
    public RandomSource getRandom() { return level != null ? level.getRandom() : ownRandom; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    public void setCustomName(Component name) { this.customName = name; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isClientAuthoritative() { return false; }
    protected boolean isLocalClientAuthoritative() { return false; }
    protected InterpolationHandler createInterpolationHandler() { return null; }

    // ---- position ----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double fraction) { return y + getBbHeight() * fraction; }
    public double getEyeY() { return y + dimensions.eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public int getBlockY() { return (int) Math.floor(y); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Riders move with the vehicle at once here; in the game they are put on their seats only
        // as they tick.
        for (Entity p : passengers) positionRider(p);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
        setOldPos(x, y, z);
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { snapTo(x, y, z, yRot, xRot); }
    public void moveTo(double x, double y, double z) { snapTo(x, y, z); }

    public void teleportTo(double x, double y, double z) {
        setOldPos(x, y, z);
        setPos(x, y, z);
    }

    private void setOldPos(double x, double y, double z) {
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    /**
     * Clamps only; the game's Entity takes the value modulo 360 first and refuses non-finite
     * values, so 360 gives 90 here but 0 there.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0f, Math.min(90.0f, xRot)); }
    /**
     * The game's base Entity returns 0 for head yaw; this stub returns the body yaw.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) { }
    public void setYBodyRot(float rot) { }

    /** Where the entity looks: yaw 0 is +Z, yaw -90 is +X, pitch 90 straight down. */
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot);
        double w = Math.toRadians(yRot);
        return new Vec3(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- size ----

    public AABB getBoundingBox() { return dimensions.makeBoundingBox(x, y, z); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public void setPose(Pose pose) { this.pose = pose; refreshDimensions(); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return type.getDimensions(); }
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    public void refreshDimensions() { this.dimensions = getDimensions(pose); }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void resetFallDistance() { this.fallDistance = 0.0; }
    public boolean isInWater() { return wasTouchingWater; }

    /** Moves by v, stopping at blocks that stop motion (each axis on its own: y, then x, then z). */
    public void move(MoverType moverType, Vec3 v) {
        if (noPhysics) {
            setPos(x + v.x, y + v.y, z + v.z);
            return;
        }
        // Any block that blocks motion counts as a full cube, with no step-up or entity collision,
        // and x always goes before z; the game uses each block's collision shape and clips the
        // larger of x and z first.
        AABB box = getBoundingBox();
        double dy = clip(box, 1, v.y);
        box = box.move(0, dy, 0);
        double dx = clip(box, 0, v.x);
        box = box.move(dx, 0, 0);
        double dz = clip(box, 2, v.z);
        boolean hitX = dx != v.x, hitY = dy != v.y, hitZ = dz != v.z;
        horizontalCollision = hitX || hitZ;
        verticalCollision = hitY;
        onGround = hitY && v.y < 0;
        setPos(x + dx, y + dy, z + dz);
        if (hitX || hitY || hitZ) {
            Vec3 d = deltaMovement;
            setDeltaMovement(hitX ? 0 : d.x, hitY ? 0 : d.y, hitZ ? 0 : d.z);
        }
        if (onGround) {
            if (fallDistance > 0) checkFallDamage(fallDistance);
            resetFallDistance();
        } else if (dy < 0) {
            fallDistance -= dy;
        }
        updateInWater();
    }

    /** Lands after falling that far: its riders land with it; living entities take fall damage here. */
    protected void checkFallDamage(double distance) {
        for (Entity p : List.copyOf(passengers)) p.checkFallDamage(distance);
    }

    // How far the box may go along the axis (0 x, 1 y, 2 z) before it meets a block that stops motion.
    private double clip(AABB box, int axis, double d) {
        if (d == 0 || level == null) return d;
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        int[] lo = new int[3], hi = new int[3];
        for (int a = 0; a < 3; a++) {
            double from = min[a], to = max[a];
            if (a == axis) {
                from = Math.min(from, from + d);
                to = Math.max(to, to + d);
            }
            lo[a] = (int) Math.floor(from + (a == axis ? 0 : EPS));
            hi[a] = (int) Math.floor(to - EPS);
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int bx = lo[0]; bx <= hi[0]; bx++) {
            for (int by = lo[1]; by <= hi[1]; by++) {
                for (int bz = lo[2]; bz <= hi[2]; bz++) {
                    if (!isSolid(level.getBlockState(m.set(bx, by, bz)))) continue;
                    int b = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 && b >= max[axis] - EPS) d = Math.min(d, Math.max(0, b - max[axis]));
                    else if (d < 0 && b + 1 <= min[axis] + EPS) d = Math.max(d, Math.min(0, b + 1 - min[axis]));
                }
            }
        }
        return d;
    }

    /** A block that stops movement (full cube here). */
    public static boolean isSolid(BlockState state) {
        return state.blocksMotion();
    }

    public static boolean isWater(BlockState state) {
        // Only the water block counts here; the game judges contact from fluid states, so
        // waterlogged blocks count there too.
        return state.is(Blocks.WATER);
    }

    protected void updateInWater() {
        if (level == null) return;
        AABB box = getBoundingBox().deflate(0.001);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by <= (int) Math.floor(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ); bz++) {
                    if (isWater(level.getBlockState(m.set(bx, by, bz)))) {
                        wasTouchingWater = true;
                        return;
                    }
                }
            }
        }
        wasTouchingWater = false;
    }

    // ---- ticking ----

    /** One game tick: baseTick, then each passenger rides along (ticks, then is put on its seat). */
    public void tick() {
        // Passengers tick inside the vehicle's tick here; in the game the level ticks them after
        // their vehicle.
        baseTick();
        for (Entity p : new ArrayList<>(passengers)) {
            if (p.isRemoved() || p.vehicle != this) continue;
            p.setDeltaMovement(Vec3.ZERO);
            p.tick();
            if (p.vehicle == this) positionRider(p);
        }
    }

    public void baseTick() {
        tickCount++;
        setOldPos(x, y, z);
        yRotO = yRot;
        xRotO = xRot;
        if (invulnerableTime > 0) invulnerableTime--;
        updateInWater();
        if (level != null && y < level.getMinY() - 64) onBelowWorld();
    }

    /** Fell 64 below the world's bottom: gone (living entities are hurt instead). */
    protected void onBelowWorld() {
        discard();
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    /** Mounts the vehicle if it takes this passenger (force skips the vehicle's canAddPassenger). */
    public boolean startRiding(Entity vehicle, boolean force) {
        // Only riding oneself is refused; the game's Entity also walks up the vehicle chain and
        // refuses a vehicle that already rides this entity.
        if (vehicle == this || vehicle == this.vehicle || vehicle.isRemoved()) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity v = vehicle;
            vehicle = null;
            v.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    protected void addPassenger(Entity passenger) { passengers.add(passenger); }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
        if (passenger.vehicle == this) passenger.vehicle = null;
    }

    /** Puts the passenger on its seat: the type's passenger attachment (by index) turned by the yaw, on top of the box. */
    protected void positionRider(Entity passenger) {
        int i = passengers.indexOf(passenger);
        if (i < 0) return;
        List<Vec3> seats = type.getPassengerAttachments();
        Vec3 seat = i < seats.size() ? seats.get(i) : Vec3.ZERO;
        Vec3 turned = seat.yRot((float) Math.toRadians(-yRot));
        passenger.setPos(x + turned.x, y + getBbHeight() + seat.y, z + turned.z);
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public LivingEntity getControllingPassenger() { return null; }

    // ---- interaction and damage ----

    /** A player uses a hand on this entity; nothing by default. */
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Removed, or fire on a fire-immune type. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Fire is known by four fixed keys; the game checks the fire tag and also honours the
        // invulnerable flag and fall-immune types, which this stub lacks.
        if (isRemoved()) return true;
        return fireImmune() && (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE)
                || source.is(DamageTypes.LAVA) || source.is(DamageTypes.CAMPFIRE));
    }

    public void setInvulnerableTime(int ticks) { this.invulnerableTime = ticks; }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0f); }

    /** Drops the stack as an item entity here (yOffset up), added to the level. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        // No pickup delay is set; the game's Entity gives the dropped item its default delay
        // first.
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- removal ----

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    /** Marks the entity removed (the level drops it at the end of its tick); riders and vehicle are let go. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        // Riders are let go and the vehicle left for every reason here; the game's Entity leaves
        // its vehicle only when the reason destroys it.
        ejectPassengers();
        stopRiding();
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    // ---- saving ----

    /** Writes "id" and all data; false (nothing useful written) for a passenger, a removed entity or an unsaved type. */
    public boolean save(ValueOutput output) {
        if (isPassenger() || !type.canSerialize() || (removalReason != null && !removalReason.shouldSave())) return false;
        output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(output);
        return true;
    }

    public void saveWithoutId(ValueOutput output) {
        // These keys differ from the game's, which writes Pos, Motion and Rotation lists, the UUID
        // as an int array and the name as a component, so the two formats don't read each other's
        // saves.
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putDouble("FallDistance", fallDistance);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("NoGravity", noGravity);
        output.putString("UUID", uuid.toString());
        if (customName != null) output.putString("CustomName", customName.getString());
        if (!tags.isEmpty()) output.store("Tags", Codec.STRING.listOf(), new ArrayList<>(tags));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        double px = input.getDoubleOr("X", 0), py = input.getDoubleOr("Y", 0), pz = input.getDoubleOr("Z", 0);
        snapTo(px, py, pz, input.getFloatOr("Yaw", 0f), input.getFloatOr("Pitch", 0f));
        setDeltaMovement(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        fallDistance = input.getDoubleOr("FallDistance", 0);
        onGround = input.getBooleanOr("OnGround", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        input.getString("CustomName").ifPresent(s -> customName = Component.literal(s));
        tags.clear();
        input.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        readAdditionalSaveData(input);
    }

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + BuiltInRegistries.ENTITY_TYPE.getKey(type) + " " + id
                + String.format(" %.2f, %.2f, %.2f]", x, y, z);
    }
}
