/*
 * Server tests for the magic carpet: deploying it from the item, its tooltip, seating and
 * steering, flight limits, and breaking it with an axe. Each test builds a grass world with
 * world(); player() adds a player at (0.5, 64, 3.5) facing the given yaw, and carpet() adds a
 * carpet at (0.5, y, 0.5). Riders drive the carpet by setting their last client input, built by
 * keys(), before ticking the server.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.soldelio.creatures.entity.MagicCarpetEntity;
import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CarpetTest {
    /**
     * A box large enough to cover every carpet and dropped item the tests search for.
     */
    private static final AABB ALL = new AABB(-200, -64, -200, 200, 320, 200);

    private MinecraftServer server;
    private ServerLevel level;

    private void world() {
        server = TestWorld.server(null);
        level = server.overworld();
        level.setSeed(8);
        TestWorld.grass(level, 20);
    }

    private ServerPlayer player(float yaw) {
        ServerPlayer p = new ServerPlayer(level, "P");
        p.snapTo(0.5, 64, 3.5, yaw, 0f);
        level.addFreshEntity(p);
        return p;
    }

    private MagicCarpetEntity carpet(double y) {
        MagicCarpetEntity c = new MagicCarpetEntity(ModEntities.MAGIC_CARPET, level);
        c.setPos(0.5, y, 0.5);
        // Returns null if the level refuses the entity.
        return level.addFreshEntity(c) ? c : null;
    }

    private static Input keys(boolean forward, boolean jump, boolean shift) {
        // Input's flags are, in order: forward, backward, left, right, jump, shift, sprint.
        return new Input(forward, false, false, false, jump, shift, false);
    }

    private InteractionResult use(ServerPlayer p, Direction face) {
        // Always uses the block at (2, 64, 5), with only the clicked face varying.
        return p.getMainHandItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockPos(2, 64, 5), face));
    }

    private List<MagicCarpetEntity> carpets() { return level.getEntitiesOfClass(MagicCarpetEntity.class, ALL); }

    @Test
    void itemDeploysCarpetOverTheClickedTop() {
        world();
        level.setBlock(new BlockPos(2, 64, 5), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer p = player(37f);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_CARPET, 3));
        assertEquals(InteractionResult.SUCCESS, use(p, Direction.UP));
        assertEquals(1, carpets().size());
        // Clicking the stone's top gives a carpet centered on that column at y 66, with the
        // player's yaw of 37, and uses one of the three items.
        assertEquals(new Vec3(2.5, 66.0, 5.5), carpets().get(0).position());
        assertEquals(37f, carpets().get(0).getYRot());
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void itemBranches() {
        world();
        ServerPlayer p = player(0f);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_CARPET, 2));
        // A side face gives PASS and no carpet; in creative building mode the top face deploys a
        // carpet without using an item.
        assertEquals(InteractionResult.PASS, use(p, Direction.NORTH));
        assertEquals(0, carpets().size());
        p.getAbilities().instabuild = true;
        assertEquals(InteractionResult.SUCCESS, use(p, Direction.UP));
        assertEquals(1, carpets().size());
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void tooltipAddsGreyLine() {
        TestWorld.server(null);
        List<Component> lines = new ArrayList<>();
        ModItems.MAGIC_CARPET.appendHoverText(new ItemStack(ModItems.MAGIC_CARPET), Item.TooltipContext.EMPTY,
                TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        assertEquals("Right-click the ground to deploy · ride and steer by looking", lines.get(0).getString());
        assertEquals(ChatFormatting.GRAY, lines.get(0).getStyle().color());
    }

    @Test
    void carpetSeatsTwoAndFliesWhereTheDriverLooks() {
        world();
        MagicCarpetEntity c = carpet(66);
        ServerPlayer driver = player(0f);
        ServerPlayer second = player(0f);
        ServerPlayer third = player(0f);
        // All three players try to board, but only the first two are seated, in boarding order.
        for (ServerPlayer p : List.of(driver, second, third)) p.interactOn(c, InteractionHand.MAIN_HAND);
        assertEquals(List.of(driver, second), c.getPassengers());
        assertNull(third.getVehicle());

        driver.setYRot(-90f);
        driver.setLastClientInput(keys(true, false, false));
        // With the driver at yaw -90 and forward held, the carpet turns at most 8 degrees per tick
        // and speeds up along +x every tick. Turning 90 degrees at 8 per tick takes 12 ticks, so
        // it reaches -90 well within 40, while staying at y 66.
        for (int i = 0; i < 40; i++) {
            float yaw = c.getYRot();
            double vx = c.getDeltaMovement().x;
            server.tick();
            assertTrue(yaw - c.getYRot() <= 8.0001f && c.getDeltaMovement().x > vx);
        }
        assertEquals(-90f, c.getYRot(), 1e-4);
        assertTrue(c.getX() > 20);
        assertEquals(66.0, c.getY(), 1e-9);

        // Jump raises the carpet above 66.5 within 5 ticks, and shift then lowers it.
        driver.setLastClientInput(keys(false, true, false));
        TestWorld.tick(server, 5);
        double up = c.getY();
        assertTrue(up > 66.5);
        driver.setLastClientInput(keys(false, false, true));
        TestWorld.tick(server, 10);
        assertTrue(c.getY() < up);

        // No input: drifts to a stop, then hovers in mid-air past the floor's edge.
        driver.setLastClientInput(Input.EMPTY);
        TestWorld.tick(server, 200);
        Vec3 still = c.position();
        TestWorld.tick(server, 20);
        assertEquals(still, c.position());
        assertTrue(still.x > 21.5 && !c.onGround());
    }

    @Test
    void flightRules() {
        world();
        // Cap 1.4: forward looking straight up plus jump would push past it.
        MagicCarpetEntity c = carpet(70);
        ServerPlayer p = player(0f);
        p.startRiding(c);
        p.setXRot(-90f);
        p.setLastClientInput(keys(true, true, false));
        double max = 0;
        // Looking straight up while holding forward and jump, the speed never goes past exactly
        // 1.4.
        for (int i = 0; i < 30; i++) {
            server.tick();
            max = Math.max(max, c.getDeltaMovement().length());
        }
        assertEquals(1.4, max, 1e-9);

        // A long shift descent to the ground: no fall damage.
        p.setXRot(0f);
        p.setLastClientInput(keys(false, false, true));
        // Shift brings the carpet down to the grass top at y 64 within 300 ticks, and the rider
        // keeps full health of 20.
        for (int i = 0; i < 300 && !c.onGround(); i++) server.tick();
        assertEquals(64.0, c.getY(), 1e-9);
        assertEquals(20f, p.getHealth());

        // In water: 0.12 at most.
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y < 70; y++) level.setBlock(new BlockPos(x, y, 0), Blocks.WATER.defaultBlockState(), 3);
        }
        c.setPos(0.5, 65, 0.5);
        p.setYRot(-90f);
        p.setLastClientInput(keys(true, false, false));
        for (int i = 0; i < 10; i++) {
            server.tick();
            assertTrue(c.isInWater() && c.getDeltaMovement().length() <= 0.12 + 1e-9);
        }

        // Empty: falls and stops on the ground.
        p.stopRiding();
        // Riderless, the carpet drops from 75 to rest on 64 within 40 ticks, with zero vertical
        // speed.
        c.setPos(10.5, 75, 10.5);
        TestWorld.tick(server, 40);
        assertEquals(64.0, c.getY(), 1e-9);
        assertTrue(c.onGround() && c.getDeltaMovement().y == 0.0);
    }

    /**
     * Attacks on ticks 0, 5, 10 and so on, and stops early once the carpet is removed; 100 ticks
     * give 20 hits.
     */
    private void hitEvery5(ServerPlayer p, MagicCarpetEntity c, int ticks) {
        for (int i = 0; i < ticks && !c.isRemoved(); i++) {
            if (i % 5 == 0) p.attack(c);
            server.tick();
        }
    }

    private int carpetItems() {
        return level.getEntitiesOfClass(ItemEntity.class, ALL, e -> e.getItem().is(ModItems.MAGIC_CARPET))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void axeChoppingBreaksCarpetAndDropsOneItem() {
        world();
        MagicCarpetEntity c = carpet(64);
        List<ServerPlayer> riders = List.of(player(0f), player(0f));
        riders.forEach(r -> r.startRiding(c));
        ServerPlayer chopper = player(0f);
        chopper.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // Twenty axe hits leave the carpet standing; two more in the next 10 ticks break it,
        // dismount both riders and drop exactly one carpet item.
        hitEvery5(chopper, c, 100);
        assertFalse(c.isRemoved());
        hitEvery5(chopper, c, 10);
        assertTrue(c.isRemoved());
        assertTrue(riders.stream().allMatch(r -> r.getVehicle() == null));
        c.discard();
        assertEquals(1, carpetItems());
    }

    @Test
    void chopRules() {
        world();
        MagicCarpetEntity c = carpet(64);
        ServerPlayer chopper = player(0f);
        chopper.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // Twenty-two sword hits over 110 ticks never break it.
        hitEvery5(chopper, c, 110);
        assertFalse(c.isRemoved());
        // A pause of more than 20 ticks starts the count again.
        chopper.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // Twelve axe hits, then a 22-tick pause; the next 20 hits still don't break it, so the
        // count started over, and one of the next two hits breaks it.
        hitEvery5(chopper, c, 60);
        TestWorld.tick(server, 22);
        hitEvery5(chopper, c, 100);
        assertFalse(c.isRemoved());
        hitEvery5(chopper, c, 10);
        assertTrue(c.isRemoved());
        assertEquals(1, carpetItems());
    }
}
