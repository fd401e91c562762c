// Stand-in for the host: Launcher, what NeoForge does at start-up (load the mod, make a server).
package net.neoforged.fml.loading;

import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    // Vanilla order.
    public static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.SOUND_EVENT,
            Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB,
            NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS);

    private static String modId;
    private static Path modRoot;
    private static IEventBus modBus;
    private static boolean clientLoaded;
    private static final Set<Class<?>> constructed = new HashSet<>();

    private Launcher() {
    }

    public static synchronized void load(Dist dist) {
        try {
            if (modBus == null) {
                Bootstrap.bootStrap();
                List<String> toml = Files.readAllLines(root().resolve(MODS_TOML));
                modId = tomlValue(toml, "[[mods]]", "modId");
                // Only checks that the mixin config file exists; mixins are not applied at load
                // here but written into the classes beforehand by MixinApplier, where NeoForge
                // transforms classes as they load.
                if (!Files.exists(root().resolve(tomlValue(toml, "[[mixins]]", "config")))) {
                    throw new IllegalStateException("Missing mixin config of " + modId);
                }
                modBus = BusBuilder.builder().build();
                construct(dist);
                // Only these six registries get a RegisterEvent here; NeoForge posts one for every
                // registry.
                for (ResourceKey<? extends Registry<?>> key : REGISTRIES) {
                    modBus.post(new RegisterEvent(key, registry(key)));
                }
                modBus.post(new EntityAttributeCreationEvent()).getAttributes().forEach(DefaultAttributes::put);
                SpawnPlacements.setAll(modBus.post(new RegisterSpawnPlacementsEvent(SpawnPlacements.getAll())).getPlacements());
                loadData();
                Item.resolveDelayedComponents(BuiltInRegistries.ACCESS);
            }
            if (dist.isClient() && !clientLoaded) {
                clientLoaded = true;
                // A client load adds client-only @Mod classes on top of those already built for
                // the server, whereas a real game constructs its mods for one dist once.
                construct(dist);
                EntityRenderers.bootstrap(modBus);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }

    public static MinecraftServer newServer(Path saveDir) {
        if (modBus == null) {
            load(Dist.DEDICATED_SERVER);
        }
        return new MinecraftServer(saveDir);
    }

    public static void main(String[] args) {
        load(args.length > 0 && args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        List<CreativeModeTab> tabs = new ArrayList<>();
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) {
            Registry<?> registry = registry(key);
            List<Identifier> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList();
            System.out.println(key.location() + ": " + ids.size());
            ids.forEach(id -> System.out.println("  " + id));
            if (key.equals(Registries.CREATIVE_MODE_TAB)) {
                ids.forEach(id -> tabs.add((CreativeModeTab) registry.getValue(id)));
            }
        }
        for (CreativeModeTab tab : tabs) {
            System.out.println("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ":");
            for (ItemStack stack : tab.getDisplayItems()) {
                System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
        }
        if (clientLoaded) {
            List<ModelLayerLocation> layers = EntityRenderers.layers().keySet().stream()
                    .filter(layer -> layer.model().getNamespace().equals(modId)).toList();
            System.out.println("layer definitions: " + layers.size());
            layers.forEach(layer -> System.out.println("  " + layer));
            List<String> renderers = new ArrayList<>();
            EntityRenderers.renderers().forEach((type, renderer) -> {
                Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                if (id.getNamespace().equals(modId)) {
                    renderers.add(id + " " + renderer.getClass().getName());
                }
            });
            System.out.println("renderers: " + renderers.size());
            renderers.forEach(line -> System.out.println("  " + line));
        }
    }

    // The folder or jar holding the mod's mods.toml.
    static Path root() throws IOException {
        if (modRoot == null) {
            URL url = Launcher.class.getClassLoader().getResource(MODS_TOML);
            if (url == null) {
                throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
            }
            URI uri = URI.create(url.toString());
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    // already open
                }
                modRoot = Path.of(uri).getRoot();
            } else {
                modRoot = Path.of(uri).getParent().getParent();
            }
        }
        return modRoot;
    }

    // The quoted value of key in the first table named section.
    static String tomlValue(List<String> lines, String section, String key) {
        // A line-by-line scan, not a TOML parser: only a single-line double-quoted value is found,
        // unlike NeoForge, which reads the file as full TOML.
        String current = "";
        for (String line : lines) {
            String t = line.trim();
            if (t.startsWith("[")) {
                current = t;
            } else if (current.equals(section) && t.matches(key + "\\s*=\\s*\".*\"")) {
                return t.substring(t.indexOf('"') + 1, t.lastIndexOf('"'));
            }
        }
        throw new IllegalStateException("No " + key + " in " + section + " of " + MODS_TOML);
    }

    // Constructs, with the mod bus, each of the mod's @Mod classes for this dist not made yet.
    private static void construct(Dist dist) throws IOException, ReflectiveOperationException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root())) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                // @Mod classes are found by searching raw class bytes for the annotation
                // descriptor, not through NeoForge's annotation scan data.
                if (!bytes.contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                String name = root().relativize(file).toString().replace(".class", "").replace('/', '.').replace('\\', '.');
                Class<?> cls = Class.forName(name, false, Launcher.class.getClassLoader());
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)
                        && (mod.dist().length == 0 || List.of(mod.dist()).contains(dist))) {
                    found.add(cls);
                }
            }
        }
        for (Class<?> cls : found) {
            if (constructed.add(cls)) {
                // Takes the first declared constructor and passes null for any parameter other
                // than IEventBus and Dist, so a ModContainer parameter gets null here, unlike
                // NeoForge, which supplies the mod's container.
                Constructor<?> ctor = cls.getDeclaredConstructors()[0];
                Object[] args = new Object[ctor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = ctor.getParameterTypes()[i];
                    args[i] = type == IEventBus.class ? modBus : type == Dist.class ? dist : null;
                }
                ctor.setAccessible(true);
                ctor.newInstance(args);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<?> registry(ResourceKey<? extends Registry<?>> key) {
        return BuiltInRegistries.registry((ResourceKey) key);
    }

    // The stand-in biomes with a plain vanilla monster list, then the mod's tags and biome modifiers.
    private static void loadData() throws IOException {
        Registry<Biome> biomes = BuiltInRegistries.registry(Registries.BIOME);
        for (ResourceKey<Biome> key : Biomes.ALL) {
            MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
            for (var type : List.of(EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.SPIDER, EntityTypes.CREEPER,
                    EntityTypes.SLIME)) {
                // Every monster gets weight 100 and groups of 4 here; vanilla's defaults give
                // zombies 95 and also add endermen, witches and zombie villagers.
                spawns.addSpawn(MobCategory.MONSTER, 100, new SpawnerData(type, 4, 4));
            }
            Registry.register(biomes, key, new Biome(spawns.build()));
        }
        Path data = root().resolve("data");
        List<Path> namespaces = Files.exists(data) ? list(data) : List.of();
        Map<TagKey<?>, List<String>> tags = new LinkedHashMap<>();
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (Path ns : namespaces) {
            Path tagDir = ns.resolve("tags");
            for (Path file : jsonFiles(tagDir)) {
                String registryPath = tagDir.relativize(file.getParent()).toString().replace('\\', '/');
                String name = file.getFileName().toString().replace(".json", "");
                TagKey<?> tag = TagKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(registryPath)),
                        Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), name));
                List<String> values = new ArrayList<>();
                for (Object value : (List<?>) readJson(file).get("values")) {
                    // The object form's required flag is ignored, so a missing optional entry
                    // still fails the load at the lookup in bindTag, where vanilla skips it.
                    values.add(value instanceof Map<?, ?> map ? (String) map.get("id") : (String) value);
                }
                tags.put(tag, values);
            }
            // Biome modifiers are read straight from the mod's data folder at start-up, not from
            // datapacks as the server loads.
            for (Path file : jsonFiles(ns.resolve("neoforge/biome_modifier"))) {
                Map<String, Object> fields = readJson(file);
                String type = (String) fields.remove("type");
                MapCodec<? extends BiomeModifier> codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.getValue(Identifier.parse(type));
                if (codec == null) {
                    throw new IllegalStateException("Unknown biome modifier type " + type + " in " + file);
                }
                modifiers.add(codec.decodeMap(fields));
            }
        }
        for (TagKey<?> tag : tags.keySet()) {
            bindTag(tag, tags, new HashSet<>());
        }
        for (ResourceKey<Biome> key : Biomes.ALL) {
            Holder.Reference<Biome> biome = biomes.getOrThrow(key);
            biome.value().modifiableBiomeInfo().applyBiomeModifiers(biome, modifiers, BuiltInRegistries.ACCESS);
        }
    }

    // Binds a tag from data, after the tags it names; a missing entry or tag fails the load.
    @SuppressWarnings("unchecked")
    private static <T> List<Holder<T>> bindTag(TagKey<T> tag, Map<TagKey<?>, List<String>> data, Set<TagKey<?>> seen) {
        Registry<T> registry = BuiltInRegistries.registry(tag.registry());
        if (!data.containsKey(tag) || !seen.add(tag)) {
            return registry.getOrThrow(tag).stream().toList();
        }
        List<Holder<T>> holders = new ArrayList<>();
        for (String value : data.get(tag)) {
            if (value.startsWith("#")) {
                holders.addAll(bindTag(TagKey.create(tag.registry(), Identifier.parse(value.substring(1))), data, seen));
            } else {
                ResourceKey<T> key = ResourceKey.create(tag.registry(), Identifier.parse(value));
                holders.add(registry.get(key).orElseThrow(() -> new IllegalStateException(
                        "Tag " + tag.location() + " names missing " + key.location())));
            }
        }
        registry.bindTag(tag, holders);
        data.remove(tag);
        return holders;
    }

    private static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    private static List<Path> jsonFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(".json")).sorted().toList();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> readJson(Path file) throws IOException {
        return (Map<String, Object>) plain(JsonParser.parseString(Files.readString(file)));
    }

    // gson's tree as the plain value tree (Map, List, String, Boolean, Number).
    private static Object plain(com.google.gson.JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> map.put(en.getKey(), plain(en.getValue())));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> list.add(plain(x)));
            return list;
        }
        if (e.isJsonNull()) {
            return null;
        }
        var p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? (Object) p.getAsDouble() : p.getAsString();
    }
}
