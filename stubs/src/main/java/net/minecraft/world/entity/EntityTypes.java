// Stand-in for the host: EntityTypes, the vanilla entity types (minecraft ids) and their attribute suppliers;
// loading it also registers the vanilla damage types.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

public final class EntityTypes {
    static {
        // Entities are hurt by the vanilla damage types: register them with the vanilla entity types.
        DamageTypes.bootstrap();
    }

    /**
     * None of these types sets a tracking range, so every type keeps the builder's 5 chunks; the
     * game gives types their own, such as 8 for the zombie and 32 for the player.
     */
    public static final EntityType<Creeper> CREEPER = register("creeper",
            EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6f, 1.7f), Creeper.createAttributes());
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem",
            EntityType.Builder.of(IronGolem::new, MobCategory.MISC).sized(1.4f, 2.7f), IronGolem.createAttributes());
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f), null);
    public static final EntityType<LargeFireball> LARGE_FIREBALL = register("fireball",
            EntityType.Builder.<LargeFireball>of(LargeFireball::new, MobCategory.MISC).sized(1.0f, 1.0f), null);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            EntityType.Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0f, 0.0f).noSave(), null);
    public static final EntityType<Pillager> PILLAGER = register("pillager",
            EntityType.Builder.of(Pillager::new, MobCategory.MONSTER).sized(0.6f, 1.95f), Pillager.createAttributes());
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f).noSave(),
            Player.createAttributes());
    public static final EntityType<Skeleton> SKELETON = register("skeleton",
            EntityType.Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6f, 1.99f), Skeleton.createAttributes());
    public static final EntityType<Slime> SLIME = register("slime",
            EntityType.Builder.of(Slime::new, MobCategory.MONSTER).sized(0.52f, 0.52f), Slime.createAttributes());
    public static final EntityType<Spider> SPIDER = register("spider",
            EntityType.Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4f, 0.9f), Spider.createAttributes());
    public static final EntityType<CaveSpider> CAVE_SPIDER = register("cave_spider",
            EntityType.Builder.of(CaveSpider::new, MobCategory.MONSTER).sized(0.7f, 0.5f), CaveSpider.createAttributes());
    public static final EntityType<Villager> VILLAGER = register("villager",
            EntityType.Builder.of(Villager::new, MobCategory.MISC).sized(0.6f, 1.95f), Villager.createAttributes());
    public static final EntityType<Witch> WITCH = register("witch",
            EntityType.Builder.of(Witch::new, MobCategory.MONSTER).sized(0.6f, 1.95f), Witch.createAttributes());
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton",
            EntityType.Builder.of(WitherSkeleton::new, MobCategory.MONSTER).sized(0.7f, 2.4f).fireImmune(),
            WitherSkeleton.createAttributes());
    /**
     * Like every type here but the player, no eye height is set, so it stays 0.85 of the height:
     * 1.95 × 0.85 ≈ 1.66, where the game gives the zombie 1.74.
     */
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f), Zombie.createAttributes());

    private EntityTypes() {
    }

    /** Makes sure the vanilla types are registered (class init does it). */
    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityType.Builder<T> builder,
                                                             AttributeSupplier.Builder attributes) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path));
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
        if (attributes != null) DefaultAttributes.put(type, attributes.build());
        return type;
    }
}
