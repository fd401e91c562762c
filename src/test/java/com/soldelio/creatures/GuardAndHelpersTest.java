/*
 * Runs DimensionGuardTool in a child JVM against the project sources and against a copy with one
 * guard moved. It also checks several helpers directly: DimensionRules refusals and their
 * messages, StatSync health reconciliation, HandFit item scaling, VehicleControl seat placement
 * and DensityCap king counting. runTool builds the child's classpath, sets its working directory
 * and waits for it to end before the caller reads its merged output. Each helper test starts its
 * own TestWorld server.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.soldelio.creatures.client.HandFit;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.VehicleControl;
import com.soldelio.creatures.entity.balance.StatSync;
import com.soldelio.creatures.registry.ModEntities;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuardAndHelpersTest {
    private static Process runTool(Path dir) throws Exception {
        String cp = System.getProperty("java.class.path");
        // When the context loader is a URLClassLoader, its URLs are appended as file paths, so the
        // child JVM can load what this thread's loader reaches beyond java.class.path.
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                cp += File.pathSeparator + Path.of(url.toURI());
            }
        }
        // The working directory decides which source tree the tool reads, which lets the test
        // point it at a temporary copy; stderr is merged into stdout so one read gets everything.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp, DimensionGuardTool.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        p.waitFor();
        return p;
    }

    @Test
    void guardToolPassesFromRootAndFailsWhenTheArenaCheckMovesAboveTheGuard(@TempDir Path copy)
            throws Exception {
        // The empty path made absolute is the current working directory, used here as the project
        // root.
        Process ok = runTool(Path.of("").toAbsolutePath());
        String out = new String(ok.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out.contains("Dimension guard  : 17/17 checks passed"), out);
        assertFalse(out.contains("[FAIL]"), out);
        assertEquals(0, ok.exitValue());

        Path src = Path.of("src", "main", "java", "com", "soldelio", "creatures");
        Path dst = copy.resolve(src);
        Files.createDirectories(dst);
        // The two spawner sources are copied unchanged, so only the edited LichRitual differs from
        // the passing run.
        for (String f : List.of("HobgoblinSpawner.java", "GnollKingSpawner.java")) {
            Files.copy(src.resolve(f), dst.resolve(f));
        }
        String ritual = Files.readString(src.resolve("LichRitual.java"));
        // The guard block runs from its eight-space-indented if line through the first return
        // statement and that line's newline, since "return;\n" is 8 characters.
        int guard = ritual.indexOf("        if (DimensionRules.refuseLichRitual");
        int guardEnd = ritual.indexOf("return;", guard) + "return;\n".length();
        String guardLines = ritual.substring(guard, guardEnd);
        String moved = ritual.substring(0, guard) + ritual.substring(guardEnd);
        // endStone is the start of the line after the first line naming END_STONE; reinserting the
        // guard there puts that END_STONE check ahead of the guard.
        int endStone = moved.indexOf('\n', moved.indexOf("END_STONE")) + 1;
        Files.writeString(dst.resolve("LichRitual.java"),
                moved.substring(0, endStone) + guardLines + moved.substring(endStone));
        Process bad = runTool(copy);
        String badOut = new String(bad.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The tool must name the ARENA check as failed and exit with status 1.
        assertTrue(badOut.contains("[FAIL] ARENA"), badOut);
        assertEquals(1, bad.exitValue());
    }

    @Test
    void dimensionRulesRefuseWithTheirMessages() {
        var server = TestWorld.server(null);
        ServerPlayer player = new ServerPlayer(server.overworld(), "Steve");
        assertFalse(DimensionRules.refuse(server.overworld(), player));
        assertTrue(DimensionRules.refuseLichRitual(server.overworld(), player));
        assertTrue(DimensionRules.refuse(server.getLevel(Level.END), player));
        assertFalse(DimensionRules.refuseLichRitual(server.getLevel(Level.END), null));
        // Only the two calls that refuse the player add messages, in call order; the calls
        // returning false add none.
        assertEquals(List.of(DimensionRules.LICH_REFUSAL_MESSAGE, DimensionRules.REFUSAL_MESSAGE),
                player.systemMessages.stream().map(c -> c.getString()).toList());
    }

    @Test
    void statSyncReconcilesHealthOnlyWhenTheRuledMaxMoves() {
        ServerLevel level = TestWorld.server(null).overworld();
        LivingEntity gnoll = ModEntities.GNOLL.create(level, EntitySpawnReason.COMMAND);
        TagValueOutput saved = new TagValueOutput();
        StatSync.stamp(saved, 20);
        gnoll.setHealth(5);
        // The stamp records a max of 20 while the ruled max is 30, so health jumps from 5 to the
        // new 30 and attack damage is set to 4.
        StatSync.syncOnce(gnoll, new TagValueInput(saved.map()), 30, 4);
        assertEquals(30f, gnoll.getHealth());
        assertEquals(4.0, gnoll.getAttributeValue(Attributes.ATTACK_DAMAGE));

        StatSync.stamp(saved, 30);
        gnoll.setHealth(28);
        StatSync.syncOnce(gnoll, new TagValueInput(saved.map()), 24, 4);
        // Again the stamped max (30) differs from the ruled one (24), and health ends at the new
        // max, below the 28 it had.
        assertEquals(24f, gnoll.getHealth());

        StatSync.stamp(saved, 24);
        gnoll.setHealth(10);
        StatSync.syncOnce(gnoll, new TagValueInput(saved.map()), 24, 4);
        // With stamped and ruled max both 24, the damaged health of 10 is kept.
        assertEquals(10f, gnoll.getHealth());

        // maxHealth leaves health at the new max, whether the max rises to 40 or falls to 20 from
        // a health of 35.
        StatSync.maxHealth(gnoll, 40);
        assertEquals(40f, gnoll.getHealth());
        gnoll.setHealth(35);
        StatSync.maxHealth(gnoll, 20);
        assertEquals(20f, gnoll.getHealth());
        // base returns false here, where max health was already set to 20 just above.
        assertFalse(StatSync.base(gnoll, Attributes.MAX_HEALTH, 20));
    }

    /**
     * Returns the x scale HandFit left on a fresh pose, so 1 means the item was not resized.
     */
    private static float fittedScale(ItemStack stack, float armPx, float heightPx) {
        ArmedEntityRenderState state = new ArmedEntityRenderState();
        state.rightHandItemStack = stack;
        PoseStack pose = new PoseStack();
        HandFit.fit(state, HumanoidArm.RIGHT, pose, 1, 10, -1, armPx, heightPx);
        return pose.last().pose().getScale(new Vector3f()).x;
    }

    @Test
    void handFitScalesSwordsByArmAndSpearsByHeight() {
        TestWorld.server(null);
        assertEquals(8.4f / 18.03f, fittedScale(new ItemStack(Items.STONE_SWORD), 8.4f, 30), 1e-5);
        // An arm of 30 would give a ratio above 1, yet the scale stays 1, so a sword is not
        // enlarged.
        assertEquals(1f, fittedScale(new ItemStack(Items.STONE_SWORD), 30f, 30), 1e-6);
        // Spears scale by height instead, at 0.85 times the height ratio, with the same arm width
        // as the sword case.
        assertEquals(0.85f * 32.64f / 37.26f, fittedScale(new ItemStack(Items.STONE_SPEAR), 8.4f, 32.64f), 1e-5);
        // A height of 0 leaves the spear unscaled rather than shrinking it to nothing.
        assertEquals(1f, fittedScale(new ItemStack(Items.STONE_SPEAR), 8.4f, 0), 1e-6);
        // An item that is neither sword nor spear, and an empty hand, keep scale 1.
        assertEquals(1f, fittedScale(new ItemStack(Items.STICK), 8.4f, 30), 1e-6);
        assertEquals(1f, fittedScale(ItemStack.EMPTY, 8.4f, 30), 1e-6);
    }

    @Test
    void seatPositionTurnsWithYawAndCountKingsCountsLivingKings() {
        ServerLevel level = TestWorld.server(null).overworld();
        var carpet = ModEntities.MAGIC_CARPET.create(level, EntitySpawnReason.COMMAND);
        carpet.setPos(10, 64, 10);
        carpet.setYRot(90);
        // A seat one block ahead lands one block along the carpet's forward (-sin yaw, 0, cos yaw).
        Vec3 seat = VehicleControl.seatPosition(carpet, new Vec3(0, 0.2, 1));
        // At yaw 90 this gives x = 10 - 1 = 9 and z = 10 + cos 90, which is 10 within the
        // tolerance; y adds the offset's 0.2 above the carpet's top.
        assertEquals(10.0 - Math.sin(Math.toRadians(90)), seat.x, 1e-6);
        assertEquals(64 + carpet.getBbHeight() + 0.2, seat.y, 1e-5);
        assertEquals(10.0 + Math.cos(Math.toRadians(90)), seat.z, 1e-6);

        GnollKingEntity a = ModEntities.GNOLL_KING.spawn(level, new BlockPos(0, 64, 0), EntitySpawnReason.COMMAND);
        ModEntities.GNOLL_KING.spawn(level, new BlockPos(5, 64, 0), EntitySpawnReason.COMMAND);
        ModEntities.GNOLL_KING.spawn(level, new BlockPos(200, 64, 0), EntitySpawnReason.COMMAND);
        AABB box = new AABB(-50, 0, -50, 50, 128, 50);
        // The king at x 200 lies outside the box, leaving the two at 0 and 5; after one is
        // discarded, only one living king counts.
        assertEquals(2, DensityCap.countKings(level, box, GnollKingEntity.class));
        a.discard();
        assertEquals(1, DensityCap.countKings(level, box, GnollKingEntity.class));
    }
}
