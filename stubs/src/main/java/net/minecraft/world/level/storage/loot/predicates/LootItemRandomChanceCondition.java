// Stand-in for the host: LootItemRandomChanceCondition, passes with the given chance.
package net.minecraft.world.level.storage.loot.predicates;

public final class LootItemRandomChanceCondition {
    private LootItemRandomChanceCondition() {
    }

    public static LootItemCondition.Builder randomChance(float chance) {
        return () -> random -> random.nextFloat() < chance;
    }
}
