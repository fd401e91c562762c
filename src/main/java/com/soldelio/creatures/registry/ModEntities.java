/*
 * Creates and registers every entity type in the jrhcreatures namespace and publishes each one in
 * a static field for the rest of the mod. register must run once before any field is read, since
 * each field stays null until its helper runs. Every helper follows the same steps: build a
 * resource key from the path, configure an EntityType builder with the constructor, category and
 * hitbox, build it with that key, then store the registered result.
 */
package com.soldelio.creatures.registry;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.entity.HobgoblinEntity;
import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.entity.MagicCarpetEntity;
import com.soldelio.creatures.entity.PhylacteryProjectile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

/** Entity type registrations. */
public final class ModEntities {
    private ModEntities() {}

    public static EntityType<MagicCarpetEntity> MAGIC_CARPET;
    public static EntityType<GoblinEntity> GOBLIN;
    public static EntityType<HobgoblinEntity> HOBGOBLIN;
    public static EntityType<GnollEntity> GNOLL;
    public static EntityType<GnollKingEntity> GNOLL_KING;
    public static EntityType<LichEntity> LICH;
    public static EntityType<PhylacteryProjectile> PHYLACTERY_PROJECTILE;

    /**
     * The call order only decides the order of registration; no helper reads another helper's
     * field.
     */
    public static void register() {
        registerMagicCarpet();
        registerGoblin();
        registerHobgoblin();
        registerGnoll();
        registerGnollKing();
        registerLich();
        registerPhylacteryProjectile();
    }

    private static void registerPhylacteryProjectile() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "phylactery"));
        // A 0.25 by 0.25 box in the miscellaneous category, with the smallest tracking range here,
        // 4 chunks, so clients see it only close by.
        PHYLACTERY_PROJECTILE = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<PhylacteryProjectile>of(PhylacteryProjectile::new, MobCategory.MISC)
                        .sized(0.25f, 0.25f)
                        .clientTrackingRange(4)
                        .build(key));
    }

    private static void registerLich() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "lich"));
        // Fire immunity keeps fire and lava from damaging the lich. The box is 2.0 tall with eyes
        // at 1.79, and tracking range 10 matches the gnoll king and the carpet, further than the
        // other monsters at 8.
        LICH = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<LichEntity>of(LichEntity::new, MobCategory.MONSTER)
                        .sized(0.6f, 2.0f)
                        .eyeHeight(1.79f)
                        .fireImmune()
                        .clientTrackingRange(10)
                        .build(key));
    }

    private static void registerGnoll() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "gnoll"));
        // The 0.867 by 1.628 box with eyes at 1.485 is the same one the gnoll king uses.
        GNOLL = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<GnollEntity>of(GnollEntity::new, MobCategory.MONSTER)
                        .sized(0.867f, 1.628f)
                        .eyeHeight(1.485f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    private static void registerGnollKing() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "gnoll_king"));
        // Identical in size and eye height to the gnoll, differing only in its longer tracking
        // range of 10.
        GNOLL_KING = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<GnollKingEntity>of(GnollKingEntity::new, MobCategory.MONSTER)
                        .sized(0.867f, 1.628f)
                        .eyeHeight(1.485f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    private static void registerHobgoblin() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "hobgoblin"));
        HOBGOBLIN = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<HobgoblinEntity>of(HobgoblinEntity::new, MobCategory.MONSTER)
                        .sized(0.765f, 1.95f)
                        .eyeHeight(1.79f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    private static void registerGoblin() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "goblin"));
        // The goblin's box, 0.875 wide and 2.08 tall, is larger than the hobgoblin's 0.765 by
        // 1.95.
        GOBLIN = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<GoblinEntity>of(GoblinEntity::new, MobCategory.MONSTER)
                        .sized(0.875f, 2.08f)
                        .eyeHeight(1.641f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    private static void registerMagicCarpet() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhcreatures", "magic_carpet"));
        // A flat box, 1.5 wide on both horizontal axes and 0.15 tall, registered as miscellaneous
        // rather than as a monster. The passenger attachments put the first rider at +0.4 and the
        // second at -0.4 on the z axis, 0.8 apart and inside the carpet's 1.5 length.
        MAGIC_CARPET = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<MagicCarpetEntity>of(MagicCarpetEntity::new, MobCategory.MISC)
                        .sized(1.5f, 0.15f)
                        .eyeHeight(0.25f)
                        // Two seats along the carpet's length.
                        .passengerAttachments(new Vec3(0.0, 0.0, 0.4),
                                new Vec3(0.0, 0.0, -0.4))
                        .fireImmune()
                        .clientTrackingRange(10)
                        .build(key));
    }
}
