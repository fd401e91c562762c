/*
 * Mod entry point that wires registration, attributes, spawn placement and natural spawning for
 * goblins, gnolls and their leaders. The constructor subscribes three handlers on the mod bus and
 * starts the game-bus listeners. onRegister is called once per registry and fills each in turn,
 * with items required to come after entity types. SpawnsModifier, registered as a biome modifier
 * serializer, adds goblin packs to forests and gnoll packs to savannas and lowers selected vanilla
 * monster weights there, while onSpawnPlacements sets where those mobs may stand when spawning.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.entity.HobgoblinEntity;
import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.registry.ModBlocks;
import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;
import com.soldelio.creatures.registry.ModSounds;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.MobSpawnSettingsBuilder;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(JrhCreatures.MOD_ID)
public class JrhCreatures {
    public static final String MOD_ID = "jrhcreatures";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Goblin distribution: surface woodland.
    private static final List<ResourceKey<Biome>> GOBLIN_BIOMES = List.of(
            Biomes.FOREST,
            Biomes.FLOWER_FOREST,
            Biomes.BIRCH_FOREST,
            Biomes.OLD_GROWTH_BIRCH_FOREST,
            Biomes.DARK_FOREST);

    /**
     * Weight within the MONSTER category of goblin biomes, compared against the lowered vanilla
     * weights below.
     */
    private static final int GOBLIN_SPAWN_WEIGHT = 60;

    // Reduced (not zeroed) vanilla zombie/skeleton weights in goblin and gnoll biomes.
    private static final int REDUCED_HOSTILE_WEIGHT = 24;

    // Thinned spider/creeper/slime weights in goblin biomes.
    private static final int THINNED_CAVE_WEIGHT = 40;

    // Pack size used when re-adding the vanilla hostiles.
    private static final int VANILLA_HOSTILE_PACK = 4;

    // Gnoll distribution: savanna.
    private static final List<ResourceKey<Biome>> GNOLL_BIOMES = List.of(
            Biomes.SAVANNA,
            Biomes.SAVANNA_PLATEAU,
            Biomes.WINDSWEPT_SAVANNA);

    /**
     * Weight of gnoll packs in the MONSTER category of savanna biomes.
     */
    private static final int GNOLL_SPAWN_WEIGHT = 60;

    public JrhCreatures(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, JrhCreatures::onRegister);
        modBus.addListener(EntityAttributeCreationEvent.class, JrhCreatures::onAttributes);
        modBus.addListener(RegisterSpawnPlacementsEvent.class, JrhCreatures::onSpawnPlacements);
        // Game-bus listeners.
        HobgoblinSpawner.register();
        GnollKingSpawner.register();
        MobTrackDebug.register();
        LichBinding.register();
        VanillaMobHooks.register();
        LichLoreBooks.register();
        LOGGER.info("JRH Creatures initialized.");
    }

    /**
     * Called once per registry; each branch fills only the registry it matches and ignores the
     * rest.
     */
    private static void onRegister(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.SOUND_EVENT)) {
            ModSounds.register();
        } else if (event.getRegistryKey().equals(Registries.ENTITY_TYPE)) {
            ModEntities.register();
        } else if (event.getRegistryKey().equals(Registries.ITEM)) {
            // ModEntities.register must have run before items and blocks are created; a null
            // GOBLIN means it has not, and startup stops here instead of building them against
            // unset entity types.
            if (ModEntities.GOBLIN == null) {
                throw new IllegalStateException(
                        "jrhcreatures: ITEM registration fired before ENTITY_TYPE");
            }

            ModBlocks.register();
            ModItems.register();
        } else if (event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) {
            registerTab();
        } else if (event.getRegistryKey().equals(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)) {
            // The serializer id jrhcreatures:spawns is how SpawnsModifier is known to the biome
            // modifier registry.
            Registry.register(NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS,
                    Identifier.fromNamespaceAndPath(MOD_ID, "spawns"), SpawnsModifier.CODEC);
        }
    }

    /**
     * Each custom living entity type gets its attribute set here; spawning one without an entry
     * would fail.
     */
    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.LICH, LichEntity.createAttributes().build());
        event.put(ModEntities.GNOLL, GnollEntity.createAttributes().build());
        event.put(ModEntities.GNOLL_KING, GnollKingEntity.createAttributes().build());
        event.put(ModEntities.HOBGOBLIN, HobgoblinEntity.createAttributes().build());
        event.put(ModEntities.GOBLIN, GoblinEntity.createAttributes().build());
    }

    private static void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any placement already registered; MOTION_BLOCKING_NO_LEAVES ignores
        // leaf canopies, so spawn heights are taken at the ground under trees.
        event.register(ModEntities.GNOLL, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GnollEntity::checkGnollSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ModEntities.GOBLIN, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GoblinEntity::checkGoblinSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void registerTab() {
        ResourceKey<CreativeModeTab> tabKey = ResourceKey.create(
                Registries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath(MOD_ID, "main"));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, tabKey,
                CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup." + MOD_ID + ".main"))
                        .icon(() -> new ItemStack(ModItems.MAGIC_CARPET))
                        .displayItems((params, output) -> {
                            // One flat roster, grouped by family.
                            output.accept(ModItems.MAGIC_CARPET);
                            // Items appear in the tab in the order they are accepted here.
                            output.accept(ModItems.EPIC_COIN);
                            output.accept(ModBlocks.EPIC_BLOCK);
                            output.accept(ModItems.ELECTRUM_COIN);
                            output.accept(ModItems.ELECTRUM_BAR);
                            output.accept(ModBlocks.ELECTRUM_BLOCK);
                            output.accept(ModItems.GOBLIN_SPAWN_EGG);
                            output.accept(ModItems.HOBGOBLIN_SPAWN_EGG);
                            output.accept(ModItems.GNOLL_SPAWN_EGG);
                            output.accept(ModItems.GNOLL_KING_SPAWN_EGG);
                            output.accept(ModItems.LICH_SPAWN_EGG);
                            output.accept(ModBlocks.SUMMONING_TOME);
                            output.accept(ModItems.PHYLACTERY);
                            output.accept(ModItems.LICHS_HEART);
                        })
                        .build());
    }

    // One modifier handles both goblin (forest) and gnoll (savanna)
    // distributions; ground placement is registered separately in
    // onSpawnPlacements.
    public record SpawnsModifier() implements BiomeModifier {
        /**
         * A unit codec because the modifier has no fields; every encoded form decodes to the same
         * empty record.
         */
        public static final MapCodec<SpawnsModifier> CODEC = MapCodec.unit(SpawnsModifier::new);

        @Override
        public void modify(RegistryAccess registries, Holder<Biome> biome, BiomeModifier.Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
            // A biome may match both lists, in which case both the goblin and the gnoll changes
            // apply.
            boolean goblinBiome = GOBLIN_BIOMES.stream().anyMatch(biome::is);
            boolean gnollBiome = GNOLL_BIOMES.stream().anyMatch(biome::is);
            if (goblinBiome || gnollBiome) {
                apply(builder.getMobSpawnSettings(), phase, goblinBiome, gnollBiome);
            }
        }

        // Core of modify(): needs no biome holder or registry access.
        public static void apply(MobSpawnSettingsBuilder spawns, BiomeModifier.Phase phase,
                boolean goblinBiome, boolean gnollBiome) {
            // ADD and MODIFY each make their own change to the spawn list; any other phase leaves
            // it untouched.
            if (phase == BiomeModifier.Phase.ADD) {
                // Packs of 3 to 5.
                if (goblinBiome) {
                    // Goblins spawn in packs of 3 to 5 inclusive, drawn uniformly.
                    spawns.addSpawn(ModEntities.GOBLIN, MobCategory.MONSTER,
                            GOBLIN_SPAWN_WEIGHT, packOf(3, 5));
                }
                if (gnollBiome) {
                    spawns.addSpawn(ModEntities.GNOLL, MobCategory.MONSTER,
                            GNOLL_SPAWN_WEIGHT, packOf(3, 5));
                }
            } else if (phase == BiomeModifier.Phase.MODIFY) {
                if (goblinBiome) {
                    // setMonsterWeight adds the entry even if the biome had none, so a forest
                    // lacking slimes still gains them at weight 40.
                    setMonsterWeight(spawns, EntityTypes.ZOMBIE, REDUCED_HOSTILE_WEIGHT);
                    setMonsterWeight(spawns, EntityTypes.SKELETON, REDUCED_HOSTILE_WEIGHT);
                    setMonsterWeight(spawns, EntityTypes.SPIDER, THINNED_CAVE_WEIGHT);
                    setMonsterWeight(spawns, EntityTypes.CREEPER, THINNED_CAVE_WEIGHT);
                    setMonsterWeight(spawns, EntityTypes.SLIME, THINNED_CAVE_WEIGHT);
                }

                // In a biome matching both lists, zombies and skeletons are set twice; the second
                // call replaces the first, leaving one entry at weight 24.
                if (gnollBiome) {
                    setMonsterWeight(spawns, EntityTypes.ZOMBIE, REDUCED_HOSTILE_WEIGHT);
                    setMonsterWeight(spawns, EntityTypes.SKELETON, REDUCED_HOSTILE_WEIGHT);
                }
            }
        }

        // Equal bounds give a constant pack size.
        private static IntProvider packOf(int min, int max) {
            // packOf(3, 5) gives a uniform draw from 3 to 5; packOf(4, 4) gives a constant 4.
            return min == max ? ConstantInt.of(min) : UniformInt.of(min, max);
        }

        @Override
        public MapCodec<? extends BiomeModifier> codec() {
            // Must return the same codec that onRegister registers as the serializer.
            return CODEC;
        }
    }

    private static void setMonsterWeight(
            MobSpawnSettingsBuilder spawns, EntityType<?> type, int weight) {
        // Removing every entry of the type first makes the weight exact and repeat calls harmless,
        // instead of stacking a second entry beside the vanilla one.
        spawns.removeSpawns(entry -> entry.value().type() == type);
        spawns.addSpawn(type, MobCategory.MONSTER, weight,
                ConstantInt.of(VANILLA_HOSTILE_PACK));
    }
}
