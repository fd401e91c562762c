/*
 * Loads the mod as a dedicated server through the launcher and checks what it registered: the
 * count of its entries in four registries, the exact order of its creative tab, health and
 * attributes of three created creatures, and two item components. It then checks that each spawn
 * egg used on grass hatches its creature on that block. The launcher load has to come first, since
 * every later check reads registries it fills.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.entity.HobgoblinEntity;
import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Turns each registry key into its string form and keeps those in the jrhcreatures namespace.
     * The colon in the prefix keeps out any namespace that only begins with the same letters.
     */
    private static List<String> modIds(Iterable<?> ids) {
        return java.util.stream.StreamSupport.stream(ids.spliterator(), false).map(Object::toString)
                .filter(id -> id.startsWith("jrhcreatures:")).collect(Collectors.toList());
    }

    @Test
    void launcherRegistersEverythingInOrder() {
        Launcher.load(Dist.DEDICATED_SERVER);
        assertEquals(16, modIds(BuiltInRegistries.SOUND_EVENT.keySet()).size());
        assertEquals(3, modIds(BuiltInRegistries.BLOCK.keySet()).size());
        assertEquals(7, modIds(BuiltInRegistries.ENTITY_TYPE.keySet()).size());
        assertEquals(14, modIds(BuiltInRegistries.ITEM.keySet()).size());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhcreatures", "main"));
        // Item paths in display order. The list below is compared exactly, so adding or moving a
        // tab entry must be mirrored there.
        List<String> shown = tab.getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
        assertEquals(List.of("magic_carpet", "epic_coin", "epic_block", "electrum_coin", "electrum_bar",
                "electrum_block", "goblin_spawn_egg", "hobgoblin_spawn_egg", "gnoll_spawn_egg",
                "gnoll_king_spawn_egg", "lich_spawn_egg", "summoning_tome", "phylactery", "lichs_heart"), shown);

        // A second server, started with a null directory as TestWorld.server would pass it; the
        // creatures are created in its overworld.
        ServerLevel level = Launcher.newServer(null).overworld();
        LivingEntity goblin = ModEntities.GOBLIN.create(level, EntitySpawnReason.COMMAND);
        assertEquals(10.0, goblin.getMaxHealth());
        assertEquals(0.5, goblin.getAttributeValue(Attributes.SCALE));
        LivingEntity king = ModEntities.GNOLL_KING.create(level, EntitySpawnReason.COMMAND);
        assertEquals(25.0, king.getMaxHealth());
        assertEquals(1.45, king.getAttributeValue(Attributes.SCALE), 1e-9);
        LivingEntity lich = ModEntities.LICH.create(level, EntitySpawnReason.COMMAND);
        assertEquals(300.0, lich.getMaxHealth());
        assertEquals(1.0, lich.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));

        // The carpet's damage resistance must name the mod's indestructible_drops tag, read back
        // from the tag key's location.
        assertEquals("jrhcreatures:indestructible_drops", ModItems.MAGIC_CARPET.components()
                .get(DataComponents.DAMAGE_RESISTANT).types().unwrapKey().orElseThrow().location().toString());
        // The gnoll egg must carry the gnoll entity type in its entity data.
        assertEquals(ModEntities.GNOLL, new ItemStack(ModItems.GNOLL_SPAWN_EGG)
                .get(DataComponents.ENTITY_DATA).type());

        // Each egg, used on the top of a grass block, hatches its creature on that block and is used up.
        TestWorld.grass(level, 20);
        ServerPlayer player = new ServerPlayer(level, "Steve");
        // Map.of gives no fixed iteration order, so the eggs may run in any order. Each still gets
        // its own column, so the checks don't depend on that order.
        Map<Item, Class<? extends Entity>> eggs = Map.of(ModItems.GOBLIN_SPAWN_EGG, GoblinEntity.class,
                ModItems.HOBGOBLIN_SPAWN_EGG, HobgoblinEntity.class, ModItems.GNOLL_SPAWN_EGG, GnollEntity.class,
                ModItems.GNOLL_KING_SPAWN_EGG, GnollKingEntity.class, ModItems.LICH_SPAWN_EGG, LichEntity.class);
        // x is raised by 6 before each use, so the five eggs land at x -10, -4, 2, 8 and 14, all
        // inside the radius-20 grass floor.
        int x = -16;
        for (Map.Entry<Item, Class<? extends Entity>> egg : eggs.entrySet()) {
            BlockPos ground = new BlockPos(x += 6, 63, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg.getKey()));
            // Using the egg on the top face of the grass at y 63 should put the creature in the
            // block above, at y 64.
            player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, ground, Direction.UP));
            assertTrue(level.getEntitiesOfClass(egg.getValue(), new AABB(ground.above())).stream()
                    .anyMatch(e -> e.blockPosition().equals(ground.above())), egg.getKey().toString());
            // The single egg in hand must be gone after hatching.
            assertTrue(player.getMainHandItem().isEmpty());
        }
    }
}
