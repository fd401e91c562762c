// Stand-in for the host: EntityType (factory, category, size; creates, spawns and loads entities).
package net.minecraft.world.entity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSerialize;
    private final int clientTrackingRange;
    private final List<Vec3> passengerAttachments;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        this.factory = b.factory;
        this.category = b.category;
        this.dimensions = b.dimensions;
        this.fireImmune = b.fireImmune;
        this.canSerialize = b.serialize;
        this.clientTrackingRange = b.clientTrackingRange;
        // Seats are kept on the type here, while the game keeps passenger attachments inside the
        // type's dimensions.
        this.passengerAttachments = b.passengerAttachments;
        this.key = key;
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return canSerialize; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public List<Vec3> getPassengerAttachments() { return passengerAttachments; }
    public ResourceKey<EntityType<?>> getKey() { return key; }

    public String getDescriptionId() {
        Identifier id = key != null ? key.location() : BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** A new entity of this type in the level (not added); null if the type can't be made (the player). */
    public T create(Level level, EntitySpawnReason reason) {
        // The game also returns null when the type's feature flags are off in the level; this stub
        // always calls the factory.
        return factory.create(this, level);
    }

    /** Create, centre on the block, finalizeSpawn for a mob, add to the level; null if it can't be made or join. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Yaw is always 0 here, where the game's spawn picks a random yaw.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.getYRot();
            mob.yBodyRot = mob.getYRot();
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        return level.addFreshEntity(entity) ? entity : null;
    }

    /** Loads a saved entity: its type from "id", made through the factory, then load(input). */
    public static Optional<Entity> create(ValueInput input, Level level, EntitySpawnReason reason) {
        EntityTypes.bootstrap();
        // A missing "id" falls back to the pig id here, whereas the game skips a saved entity that
        // has no id.
        Identifier id = Identifier.parse(input.getStringOr("id", "minecraft:pig"));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null) return Optional.empty();
        Entity entity = type.create(level, reason);
        if (entity == null) return Optional.empty();
        entity.load(input);
        return Optional.of(entity);
    }

    @Override
    public String toString() {
        Identifier id = key != null ? key.location() : BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id != null ? id.toString() : "EntityType[unregistered]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean fireImmune;
        private boolean serialize = true;
        private int clientTrackingRange = 5;
        private List<Vec3> passengerAttachments = List.of();

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> passengerAttachments(Vec3... seats) {
            this.passengerAttachments = List.of(seats);
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
