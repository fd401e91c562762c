package com.soldelio.creatures;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.SharedConstants;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.level.Level;

/**
 * Headless instrument: bootstraps Minecraft and asserts the dimension rules
 * in BOTH directions in the same run -- the general rule (overworld only,
 * probed with the jrhfantasy:fantasy key) and the Lich ritual rule (the End
 * only). Then the two rules are differential-asserted (RULES DIVERGE), the
 * end-stone requirement in LichRitual is checked to still sit BELOW the
 * dimension guard, and the gated call sites are SOURCE-ASSERTED (text only,
 * no world simulation). Exits with status 1 on any failure.
 */
public final class DimensionGuardTool {

    private DimensionGuardTool() { }

    public static void main(String[] args) {
        SharedConstants.tryDetectVersion();
        Bootstrap.bootStrap();
        dimensionGuardChecks();
    }

    private static void dimensionGuardChecks() {
        System.out.println("--- DIMENSION GUARD (general: overworld-only; lich ritual: THE END only) ---");
        int fail = 0;

        // General rule: overworld permitted, everything else denied,
        // both directions observed in the SAME run.
        boolean allowOW = DimensionRules.isAllowedKey(Level.OVERWORLD);
        boolean denyFantasy = !DimensionRules.isAllowedKey(DimensionRules.FANTASY_DIMENSION);
        fail += report("minecraft:overworld PERMITTED", allowOW);
        fail += report("jrhfantasy:fantasy DENIED", denyFantasy);
        fail += report("both directions observed in the same run (instrument can report a one)",
                allowOW && denyFantasy);
        fail += report("nether DENIED", !DimensionRules.isAllowedKey(Level.NETHER));
        fail += report("end DENIED", !DimensionRules.isAllowedKey(Level.END));
        fail += report("probe key is the id jrhfantasy:fantasy (not derived)",
                "jrhfantasy:fantasy".equals(DimensionRules.FANTASY_DIMENSION.identifier().toString()));

        // Lich ritual rule: the_end PERMITTED; overworld, nether and fantasy
        // DENIED, in the same run.
        boolean lichAllowEnd = DimensionRules.isLichRitualAllowedKey(Level.END);
        boolean lichDenyOW = !DimensionRules.isLichRitualAllowedKey(Level.OVERWORLD);
        boolean lichDenyFantasy = !DimensionRules.isLichRitualAllowedKey(DimensionRules.FANTASY_DIMENSION);
        fail += report("LICH: minecraft:the_end PERMITTED (the encounter's design home)", lichAllowEnd);
        fail += report("LICH: minecraft:overworld DENIED (2.0.5 -- the 2.0.4 permission was wrong; the pre-gate absence of a check was the soft-lock era, not intent)",
                lichDenyOW);
        fail += report("LICH: minecraft:the_nether DENIED", !DimensionRules.isLichRitualAllowedKey(Level.NETHER));
        fail += report("LICH: jrhfantasy:fantasy DENIED (fantasy ships its own Lich)", lichDenyFantasy);
        fail += report("LICH: both directions observed in the same run (permit AND deny)",
                lichAllowEnd && lichDenyFantasy);
        // DIVERGENCE: the general rule denies the end while the Lich rule
        // permits it, and the general rule permits the overworld while the
        // Lich rule denies it.
        fail += report("RULES DIVERGE (a): the general rule DENIES the_end while the Lich rule PERMITS it "
                        + "(the general gate was not widened to fix the Lich)",
                !DimensionRules.isAllowedKey(Level.END) && DimensionRules.isLichRitualAllowedKey(Level.END));
        fail += report("RULES DIVERGE (b): the general rule PERMITS overworld while the Lich rule DENIES it "
                        + "(the Lich rule was not collapsed into the general one)",
                DimensionRules.isAllowedKey(Level.OVERWORLD) && !DimensionRules.isLichRitualAllowedKey(Level.OVERWORLD));

        // ARENA: the end-stone requirement is still present in LichRitual and
        // still BELOW the guard (the guard is an early return, not a
        // replacement).
        try {
            String src = Files.readString(Path.of(
                    "src", "main", "java", "com", "soldelio", "creatures", "LichRitual.java"));
            int guard = src.indexOf("DimensionRules.refuseLichRitual");
            int endstone = src.indexOf("END_STONE");
            fail += report("ARENA: the end-stone requirement is still present AND still BELOW the dimension guard "
                            + "(guard is an early return, not a replacement)",
                    guard >= 0 && endstone >= 0 && guard < endstone);
        } catch (IOException e) {
            fail += report("ARENA: LichRitual.java readable", false);
        }

        // Per-spawner call-site assertion (SOURCE TEXT only): each gated
        // file must contain its guard call.
        String[][] sites = {
                {"HobgoblinSpawner.java", "DimensionRules.isAllowedDimension"},
                {"GnollKingSpawner.java", "DimensionRules.isAllowedDimension"},
                {"LichRitual.java", "DimensionRules.refuseLichRitual"},
        };
        for (String[] s : sites) {
            boolean wired;
            try {
                String src = Files.readString(Path.of(
                        "src", "main", "java", "com", "soldelio", "creatures").resolve(s[0]));
                wired = src.contains(s[1]);
            } catch (IOException e) {
                wired = false;
            }
            fail += report("call site wired (source-asserted) -- " + s[0], wired);
        }

        final int total = 14 + sites.length;
        System.out.println("Dimension guard  : " + (total - fail) + "/" + total + " checks passed");
        if (fail > 0) System.exit(1);
    }

    private static int report(String label, boolean ok) {
        System.out.println("  [" + (ok ? "PASS" : "FAIL") + "] " + label);
        return ok ? 0 : 1;
    }
}
