/*
 * Tests the lich boss in the End: the tome ritual that raises it and its refusals, its fireballs
 * and bound summons, damage resistance, regeneration and pull-back to the arena. It also covers
 * the phylactery the lich drops, its sounds and its natural spawn rule. Before each test a fresh
 * server is built and its End level is kept in end. ritual builds an altar and uses the tome on
 * it, and lich lays an End stone floor and spawns the lich at TOME. run heals the player every
 * tick so long fights cannot kill them, and said joins overlay and system messages for comparison.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.creatures.entity.LichEntity;
import com.soldelio.creatures.registry.ModBlocks;
import com.soldelio.creatures.registry.ModEntities;
import com.soldelio.creatures.registry.ModItems;
import com.soldelio.creatures.registry.ModSounds;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LichTest {
    /**
     * Spans the whole test area, so summons and dropped items are found wherever they drift.
     */
    private static final AABB ALL = new AABB(-99, -64, -99, 99, 300, 99);
    private static final BlockPos TOME = new BlockPos(0, 65, 0);
    private static final List<BlockPos> GOLD = List.of(TOME.offset(1, 0, 1), TOME.offset(1, 0, -1),
            TOME.offset(-1, 0, 1), TOME.offset(-1, 0, -1));
    private MinecraftServer server;
    private ServerLevel end;

    @BeforeEach
    void start() {
        server = TestWorld.server(null);
        end = server.getLevel(Level.END);
        end.setSeed(7);
    }

    /** End stone 17x17 8 deep, crying obsidian 3x3, gold corners; the tome placed. */
    private static ServerPlayer ritual(ServerLevel level, BlockPos stone, BlockPos air) {
        // Floors of radius 8 give the 17-block width, and layers at y 56 to 63 give the 8 of
        // depth, leaving y 64 for the crying obsidian.
        for (int y = 56; y <= 63; y++) TestWorld.floor(level, y, 8, Blocks.END_STONE);
        TestWorld.floor(level, 64, 1, Blocks.CRYING_OBSIDIAN);
        // After the gold corners, stone and air may each change one block to spoil the altar; a
        // null leaves it whole.
        GOLD.forEach(c -> set(level, c, Blocks.GOLD_BLOCK));
        set(level, stone, Blocks.STONE);
        set(level, air, Blocks.AIR);
        ServerPlayer p = player(level, 4.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SUMMONING_TOME.asItem()));
        // Using the tome on the top face of the block below TOME places it at TOME, the square the
        // lich rises on.
        p.getMainHandItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, TOME.below(), Direction.UP));
        return p;
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        if (pos != null) level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private static ServerPlayer player(ServerLevel level, double z) {
        ServerPlayer p = new ServerPlayer(level, "Steve");
        p.snapTo(0.5, 65, z, 180, 60);
        level.addFreshEntity(p);
        return p;
    }

    private static String said(ServerPlayer p) {
        // Prints the overlay list first, then the system list, each in brackets, so "[][]" means
        // the player was told nothing.
        return p.overlayMessages.stream().map(c -> c.getString()).toList() + "" + p.systemMessages.stream().map(c -> c.getString()).toList();
    }

    private LichEntity lich() {
        TestWorld.floor(end, 64, 20, Blocks.END_STONE);
        return (LichEntity) ModEntities.LICH.spawn(end, TOME, EntitySpawnReason.COMMAND);
    }

    private List<Mob> summons() {
        return end.getEntitiesOfClass(Mob.class, ALL, m -> m.isAlive() && m.entityTags().contains(LichBinding.LICH_SUMMON_TAG));
    }

    private List<ItemEntity> items() {
        return end.getEntitiesOfClass(ItemEntity.class, ALL);
    }

    private void hit(LichEntity lich, ServerPlayer p, float health, float amount) {
        lich.setHealth(health);
        lich.hurtServer(end, end.damageSources().playerAttack(p), amount);
    }

    private void run(ServerPlayer p, int ticks) {
        for (int t = 0; t < ticks; t++) {
            // The player is healed before every tick so the lich's attacks never end a run early.
            p.setHealth(20);
            server.tick();
        }
    }

    @Test
    void tomeOnEndAltarRaisesLich() {
        ritual(end, null, null);
        LichEntity lich = end.getEntities(ModEntities.LICH, e -> true).get(0);
        assertEquals(TOME, lich.blockPosition());
        // The lich rises on the tome's square, which also becomes its arena anchor; tome and gold
        // are used up and the lightning is visual only.
        assertEquals(TOME, lich.getArenaAnchor());
        assertTrue(end.isEmptyBlock(TOME) && GOLD.stream().allMatch(end::isEmptyBlock));
        assertTrue(((LightningBolt) end.getEntities(EntityTypes.LIGHTNING_BOLT, e -> true).get(0)).isVisualOnly());
    }

    @Test
    void ritualRefusals() {
        assertEquals("[][The summoning fails -- the Lich answers only at the world's edge.]",
                said(ritual(server.overworld(), null, null)));
        // The stone at (5, 58, -3) lies inside the End stone block (x and z within 8, y between 56
        // and 63), which gives the thin-ground message.
        assertEquals("[The ritual fizzles... the ground here is too thin.][]", said(ritual(end, new BlockPos(5, 58, -3), null)));
        // A second server gives an untouched End for the missing-gold-corner case, which must fail
        // without any message.
        ServerLevel noGold = TestWorld.server(null).getLevel(Level.END);
        assertEquals("[][]", said(ritual(noGold, null, GOLD.get(1))));
        for (ServerLevel level : List.of(server.overworld(), end, noGold)) {
            assertTrue(level.getEntities(ModEntities.LICH, e -> true).isEmpty() && level.getBlockState(TOME).is(ModBlocks.SUMMONING_TOME)
                    && level.getBlockState(GOLD.get(0)).is(Blocks.GOLD_BLOCK));
        }
    }

    @Test
    void lichFightsWithFireballsAndBoundSummons() {
        lich();
        ServerPlayer p = player(end, 10.5);
        boolean fireball = false;
        for (int t = 0; t < 1000; t++) {
            run(p, 1);
            fireball |= !end.getEntitiesOfClass(LargeFireball.class, ALL).isEmpty();
            // No summons may exist before tick 199, and never more than 12.
            assertTrue(summons().size() <= (t < 199 ? 0 : 12));
        }
        assertTrue(fireball);
        assertEquals(12, summons().size());
        summons().forEach(m -> assertEquals(p, m.getTarget()));
    }

    @Test
    void resistanceRegenerationAndPullBack() {
        ItemStack smite = new ItemStack(Items.IRON_SWORD);
        smite.enchant(end.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SMITE), 1);
        ServerPlayer p = player(end, 10.5);
        for (ItemStack weapon : List.of(new ItemStack(Items.IRON_SWORD), new ItemStack(Items.NETHERITE_SWORD), smite)) {
            p.setItemInHand(InteractionHand.MAIN_HAND, weapon);
            LichEntity lich = lich();
            hit(lich, p, 300, 8);
            // A plain iron sword's 8 becomes 2 (300 to 298), while netherite or Smite lands in
            // full (300 to 292).
            assertEquals(weapon.isEnchanted() || weapon.is(Items.NETHERITE_SWORD) ? 292 : 298, lich.getHealth());
            lich.discard();
        }

        LichEntity lich = lich();
        TestWorld.tick(server, 20);
        hit(lich, p, 300, 40);
        TestWorld.tick(server, 99);
        // The first regeneration after the hit lands on the 100th tick: 260 through 99 ticks, then
        // 262.
        assertEquals(260, lich.getHealth());
        TestWorld.tick(server, 1);
        assertEquals(262, lich.getHealth());
        p.discard();
        lich.setHealth(100);
        // With the player gone, 100 rises to 102 on the very next tick and is back at 300 after
        // 120 more.
        TestWorld.tick(server, 1);
        assertEquals(102, lich.getHealth());
        TestWorld.tick(server, 120);
        assertEquals(300, lich.getHealth());

        lich.teleportTo(49.6, 65, 0.5);
        TestWorld.tick(server, 10);
        assertEquals(TOME, lich.blockPosition());
        TestWorld.floor(end, 64, 20, Blocks.AIR);
        lich.teleportTo(0.5, 54, 0.5);
        TestWorld.tick(server, 10);
        assertEquals(TOME, lich.blockPosition());
        // The block at (4, 64, -4) was air after the clear and must be crying obsidian once the
        // lich is back.
        assertTrue(end.getBlockState(TOME.offset(4, -1, -4)).is(Blocks.CRYING_OBSIDIAN));
    }

    @Test
    void phylacteryKeptInArenaThenThrownAndLichDies() {
        LichEntity lich = lich();
        ServerPlayer p = player(end, 10.5);
        run(p, 200);
        hit(lich, p, 5, 50);
        // A hit of 50 at 5 health does not kill while the phylactery stands; health becomes 150
        // and the phylactery drops.
        assertEquals(150, lich.getHealth());
        items().get(0).setPos(60, 65, 0);
        run(p, 5);
        // Moved 60 blocks away, the dropped phylactery is back within a block of (0.5, 66, 0.5),
        // above TOME, after 5 ticks.
        assertTrue(items().get(0).distanceToSqr(0.5, 66, 0.5) < 1);
        items().get(0).discard();
        run(p, 50);
        // A discarded phylactery is not replaced within 50 ticks, but a new one appears within the
        // next 20.
        assertTrue(items().isEmpty());
        run(p, 20);
        ItemStack phylactery = items().get(0).getItem();
        items().get(0).discard();
        assertTrue(lich.isMyPhylactery(phylactery));
        p.getInventory().setItem(0, phylactery);
        run(p, 150);
        // While the player carries it, no new phylactery drops over 150 ticks.
        assertTrue(items().isEmpty());

        ServerPlayer far = player(end, 60.5);
        // The lich() floor reaches 20 blocks out, so this strip at z 55 to 60 gives the far player
        // ground.
        for (int z = 55; z <= 60; z++) set(end, new BlockPos(0, 64, z), Blocks.END_STONE);
        far.setItemInHand(InteractionHand.MAIN_HAND, phylactery.copy());
        for (ServerPlayer thrower : List.of(far, p)) {
            thrower.getMainHandItem().use(end, thrower, InteractionHand.MAIN_HAND);
            assertTrue(thrower.getMainHandItem().isEmpty());
        }
        run(p, 40);
        // far, 60 blocks out, throws a copy and gets the useless message, while p at 10.5 gets the
        // mortal one.
        assertEquals("[The phylactery shatters uselessly...][]", said(far));
        assertEquals("[The phylactery shatters — the Lich is mortal!][]", said(p));

        assertFalse(summons().isEmpty());
        hit(lich, p, 5, 50);
        // Once shattered, the same 50 hit at 5 health kills the lich; the only drop is the heart
        // and every bound summon is gone.
        assertFalse(lich.isAlive());
        assertEquals(List.of(ModItems.LICHS_HEART), items().stream().map(i -> i.getItem().getItem()).toList());
        assertTrue(summons().isEmpty());
    }

    @Test
    void phylacteryKeepsItsLichThroughARestart(@TempDir Path dir) {
        server = TestWorld.server(dir);
        end = server.getLevel(Level.END);
        hit(lich(), player(end, 10.5), 5, 50);
        server.saveAll();
        // A new server on the saved directory must still tie the dropped phylactery to the
        // reloaded lich.
        server = TestWorld.server(dir);
        end = server.getLevel(Level.END);
        ServerPlayer p = player(end, 10.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, items().get(0).getItem());
        items().get(0).discard();
        p.getMainHandItem().use(end, p, InteractionHand.MAIN_HAND);
        run(p, 40);
        assertEquals("[The phylactery shatters — the Lich is mortal!][]", said(p));
    }

    @Test
    void lichPlaysItsOwnSounds() {
        LichEntity lich = lich();
        ServerPlayer p = player(end, 10.5);
        run(p, 100);
        assertEquals(p, lich.getTarget());
        lich.setTarget(p);
        // Setting the target it already has plays no second aggro sound.
        assertEquals(1, end.sounds.stream().filter(ModSounds.LICH_AGGRO::equals).count());
        hit(lich, p, 300, 8);
        assertTrue(end.sounds.contains(ModSounds.LICH_HURT));
        run(p, 20);
        // Marking the phylactery shattered directly lets the killing hit land, and death is the
        // last sound played.
        lich.setPhylacteryShattered();
        hit(lich, p, 5, 50);
        assertFalse(lich.isAlive());
        assertEquals(ModSounds.LICH_DEATH, end.sounds.get(end.sounds.size() - 1));
    }

    @Test
    void spawnRules() {
        TestWorld.floor(end, 64, 5, Blocks.END_STONE);
        assertTrue(canSpawn());
        set(end, TOME.offset(3, 2, -3), Blocks.STONE);
        // Stone at (3, 67, -3), two above TOME's height, blocks the spawn.
        assertFalse(canSpawn());
        set(end, TOME.offset(3, 2, -3), Blocks.AIR);
        set(end, TOME.below(), Blocks.STONE);
        // The block under TOME must be End stone.
        assertFalse(canSpawn());
        set(end, TOME.below(), Blocks.END_STONE);
        ModEntities.LICH.spawn(end, new BlockPos(250, 80, 0), EntitySpawnReason.COMMAND);
        // A lich about 250 blocks away blocks the spawn and one moved to 258 does not, so the
        // limit lies between those distances.
        assertFalse(canSpawn());
        end.getEntities(ModEntities.LICH, e -> true).get(0).teleportTo(258, 80, 0);
        assertTrue(canSpawn());
    }

    private boolean canSpawn() {
        return LichEntity.checkLichSpawnRules(ModEntities.LICH, end, EntitySpawnReason.NATURAL, TOME, end.getRandom());
    }
}
