/*
 * Client rendering tests. Each one renders a mod entity with EntityRenderers.render and checks the
 * returned collector's texture, model parts, held items and their matrices. load() creates one
 * shared server level and then loads the client side, so it runs once before all tests. render()
 * spawns the entity at the origin with the given yaw and hand items, and asserts that any texture
 * it names exists under src/main/resources/assets.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientTest {
    private static ServerLevel level;

    @BeforeAll
    static void load() {
        level = TestWorld.server(null).overworld();
        level.setSeed(10);
        Launcher.load(Dist.CLIENT);
    }

    private static SubmitNodeCollector render(EntityType<?> type, float yaw, ItemStack main, ItemStack off) {
        Entity e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(0, 64, 0, yaw, 0);
        level.addFreshEntity(e);
        if (e instanceof Mob mob) {
            mob.setItemInHand(InteractionHand.MAIN_HAND, main);
            mob.setItemInHand(InteractionHand.OFF_HAND, off);
        }
        // Renders at partial tick 0.
        SubmitNodeCollector r = EntityRenderers.render(e, 0);
        if (r.texture() != null) {
            Identifier t = r.texture();
            assertTrue(Files.isRegularFile(Path.of("src/main/resources/assets", t.getNamespace(), t.getPath())), t.toString());
        }
        return r;
    }

    private static SubmitNodeCollector render(EntityType<?> type) {
        return render(type, 0, ItemStack.EMPTY, ItemStack.EMPTY);
    }

    @Test
    void goblinHunchesAndHobgoblinStandsCrowned() {
        SubmitNodeCollector goblin = render(ModEntities.GOBLIN);
        assertEquals("jrhcreatures:textures/entity/goblin.png", goblin.texture().toString());
        // The goblin's torso pitches 0.35 rad and the hobgoblin's 0.1. Only the hobgoblin draws
        // the crown and pauldrons, and its head is scaled to 0.744 on x.
        assertEquals(0.35f, goblin.part("torso").xRot(), 1e-6);
        assertFalse(goblin.part("torso/head/crown").drawn());
        assertFalse(goblin.part("torso/pauldrons").drawn());
        assertEquals(1f, goblin.part("torso/head").xScale());

        SubmitNodeCollector hob = render(ModEntities.HOBGOBLIN);
        assertEquals("jrhcreatures:textures/entity/hobgoblin.png", hob.texture().toString());
        assertEquals(0.1f, hob.part("torso").xRot(), 1e-6);
        assertTrue(hob.part("torso/head/crown").drawn());
        assertTrue(hob.part("torso/pauldrons").drawn());
        assertEquals(0.744f, hob.part("torso/head").xScale(), 1e-6);
    }

    @Test
    void gnollKingShowsCrownAndMane() {
        SubmitNodeCollector gnoll = render(ModEntities.GNOLL);
        assertEquals("jrhcreatures:textures/entity/gnoll.png", gnoll.texture().toString());
        assertFalse(gnoll.part("torso/head/crown").drawn());
        assertFalse(gnoll.part("torso/head/mane").drawn());

        SubmitNodeCollector king = render(ModEntities.GNOLL_KING);
        assertEquals("jrhcreatures:textures/entity/gnoll_king.png", king.texture().toString());
        assertTrue(king.part("torso/head/crown").drawn());
        assertTrue(king.part("torso/head/mane").drawn());
    }

    @Test
    void lichSkirtAndArmsFlareOutAndSway() {
        Entity lich = ModEntities.LICH.create(level, EntitySpawnReason.COMMAND);
        level.addFreshEntity(lich);
        // Tick 40 at partial tick 0.5 gives age 40.5. The sway phase is 40.5 × 0.045 = 1.8225, and
        // 1.8225 - π/2 ≈ 0.252, so sway ≈ 0.045 × 0.249 ≈ 0.0112. The arm idle is 0.10 × sin
        // 1.8225 ≈ 0.0969.
        lich.tickCount = 40;
        SubmitNodeCollector r = EntityRenderers.render(lich, 0.5f);
        assertEquals("jrhcreatures:textures/entity/lich.png", r.texture().toString());
        float sway = 0.045f * (float) Math.sin(40.5 * 0.045 - Math.PI / 2);
        assertTrue(Math.abs(sway) > 0.01f);
        assertEquals(-0.15f + sway, r.part("skirt_front").xRot(), 1e-5);
        assertEquals(0.15f + sway, r.part("skirt_back").xRot(), 1e-5);
        assertEquals(0.15f + sway, r.part("skirt_right").zRot(), 1e-5);
        assertEquals(-0.15f + sway, r.part("skirt_left").zRot(), 1e-5);
        // Arms droop outward like the skirt's sides: the right arm (model -X) turns +Z, the left -Z.
        float idle = 0.10f * (float) Math.sin(40.5 * 0.045);
        assertEquals(0.08f + idle, r.part("torso/right_arm").zRot(), 1e-5);
        assertEquals(-0.08f - idle, r.part("torso/left_arm").zRot(), 1e-5);
    }

    @Test
    void carpetRugRunsAlongItsHeadingAndPhylacteryDrawsItsItem() {
        // Exactly seven renderers are registered for jrhcreatures entity types.
        assertEquals(7, EntityRenderers.renderers().keySet().stream()
                .filter(t -> BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace().equals("jrhcreatures")).count());
        // At yaw 0 the heading is (0, 0, 1) and at 90 it is (-1, 0, 0). The slab's model x axis
        // must be parallel to it in both cases, with the sign ignored through the absolute value.
        for (float yaw : new float[] {0, 90}) {
            SubmitNodeCollector carpet = render(ModEntities.MAGIC_CARPET, yaw, ItemStack.EMPTY, ItemStack.EMPTY);
            assertEquals("jrhcreatures:textures/entity/magic_carpet.png", carpet.texture().toString());
            // The rug's length (model X, the cushions' axis) runs along the heading (-sin yaw, 0, cos yaw).
            Matrix4f slab = carpet.part("slab").matrix();
            Vector3f length = slab.transformDirection(new Vector3f(1, 0, 0)).normalize();
            double rad = Math.toRadians(yaw);
            assertEquals(1, Math.abs(length.dot((float) -Math.sin(rad), 0, (float) Math.cos(rad))), 1e-5, "yaw " + yaw);
            // The underside (model y 6) rests on the carpet's position.
            assertTrue(new Vector3f().equals(slab.transformPosition(new Vector3f(0, 6 / 16f, 0)), 1e-6f));
        }

        SubmitNodeCollector thrown = render(ModEntities.PHYLACTERY_PROJECTILE);
        // The thrown phylactery is drawn as a single phylactery item.
        assertEquals(1, thrown.items().size());
        assertTrue(thrown.items().get(0).stack().is(ModItems.PHYLACTERY));
    }

    /**
     * Scale of the held-item matrix relative to the bare-hand matrix; it also asserts that x and y
     * scale alike, so returning x alone is enough.
     */
    private static float relScale(Matrix4f arm, Matrix4f held) {
        Vector3f s = new Matrix4f(arm).invert().mul(held).getScale(new Vector3f());
        assertEquals(s.x, s.y, 1e-5);
        return s.x;
    }

    private static Matrix4f held(EntityType<?> type, Item main, Item off, HumanoidArm arm) {
        return render(type, 0, new ItemStack(main), new ItemStack(off)).heldItem(arm).matrix();
    }

    @Test
    void heldItemRules() {
        // Empty hand: the arm's own matrix (root, torso, arm), moved 3 px up to a goblin's hand, also
        // where the root is scaled (hobgoblin); the gnoll king's hand sits at its arm's matrix.
        for (SubmitNodeCollector r : List.of(render(ModEntities.HOBGOBLIN), render(ModEntities.GNOLL_KING))) {
            float up = r.state().entityType == ModEntities.HOBGOBLIN ? -3 / 16f : 0;
            Matrix4f hand = new Matrix4f(r.part("torso/right_arm").matrix()).translate(0, up, 0);
            assertTrue(hand.equals(r.heldItem(HumanoidArm.RIGHT).matrix(), 1e-6f), r.heldItem(HumanoidArm.RIGHT).toString());
        }
        // A goblin with empty hands: its hand matrix is the arm moved -3/16 on y, and nothing is
        // drawn.
        SubmitNodeCollector empty = render(ModEntities.GOBLIN);
        Matrix4f bare = empty.heldItem(HumanoidArm.RIGHT).matrix();
        Matrix4f arm = new Matrix4f(empty.part("torso/right_arm").matrix()).translate(0, -3 / 16f, 0);
        assertTrue(arm.equals(bare, 1e-6f), bare.toString());
        assertFalse(empty.heldItem(HumanoidArm.RIGHT).drawn());

        Matrix4f bareLeft = empty.heldItem(HumanoidArm.LEFT).matrix();
        // Stone swords scale by 8.4/18.03 ≈ 0.466 in either hand, stone axes by 8.4/12.97 ≈ 0.648,
        // and stone spears by 0.85 × 32.64/37.26 ≈ 0.745.
        assertEquals(8.4f / 18.03f, relScale(bare, held(ModEntities.GOBLIN, Items.STONE_SWORD, Items.AIR, HumanoidArm.RIGHT)), 1e-5);
        assertEquals(8.4f / 18.03f, relScale(bareLeft, held(ModEntities.GOBLIN, Items.AIR, Items.STONE_SWORD, HumanoidArm.LEFT)), 1e-5);
        assertEquals(8.4f / 12.97f, relScale(bare, held(ModEntities.GOBLIN, Items.STONE_AXE, Items.AIR, HumanoidArm.RIGHT)), 1e-5);
        assertEquals(0.85f * 32.64f / 37.26f, relScale(bare, held(ModEntities.GOBLIN, Items.STONE_SPEAR, Items.AIR, HumanoidArm.RIGHT)), 1e-5);
        // Kinds the goblin doesn't fit, and items of no kind, stay where the arm left them.
        assertTrue(bare.equals(held(ModEntities.GOBLIN, Items.CROSSBOW, Items.AIR, HumanoidArm.RIGHT), 1e-6f));
        assertTrue(bare.equals(held(ModEntities.GOBLIN, Items.STICK, Items.AIR, HumanoidArm.RIGHT), 1e-6f));

        // The gnoll fits swords and tools to 12.53 px but leaves spears alone.
        Matrix4f gnollBare = render(ModEntities.GNOLL).heldItem(HumanoidArm.RIGHT).matrix();
        // The gnoll's sword scale is 12.53/18.03 ≈ 0.695, while its spear matrix equals the bare
        // hand.
        assertEquals(12.53f / 18.03f, relScale(gnollBare, held(ModEntities.GNOLL, Items.STONE_SWORD, Items.AIR, HumanoidArm.RIGHT)), 1e-5);
        assertTrue(gnollBare.equals(held(ModEntities.GNOLL, Items.STONE_SPEAR, Items.AIR, HumanoidArm.RIGHT), 1e-6f));
    }
}
