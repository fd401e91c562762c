// Stand-in for the host: RegisterSpawnPlacementsEvent, collects where each type may spawn.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's event, which implements IModBusEvent and is posted on the mod bus, this stub
 * extends Event alone and has a public constructor.
 */
public class RegisterSpawnPlacementsEvent extends Event {
    private final Map<EntityType<?>, SpawnPlacements.Data> map = new LinkedHashMap<>();

    // Starts from the placements already known.
    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, SpawnPlacements.Data> existing) {
        map.putAll(existing);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.Data old = map.get(type);
        SpawnPlacements.SpawnPredicate<T> combined = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate<T> first = (SpawnPlacements.SpawnPredicate<T>) old.predicate();
            combined = operation == Operation.AND
                    ? (t, level, reason, pos, random) -> first.test(t, level, reason, pos, random)
                            && predicate.test(t, level, reason, pos, random)
                    : (t, level, reason, pos, random) -> first.test(t, level, reason, pos, random)
                            || predicate.test(t, level, reason, pos, random);
            placementType = old.placementType();
            heightmap = old.heightmap();
        }
        map.put(type, new SpawnPlacements.Data(placementType, heightmap, combined));
    }

    public Map<EntityType<?>, SpawnPlacements.Data> getPlacements() {
        return map;
    }

    public enum Operation {
        OR,
        AND,
        REPLACE
    }
}
