/*
 * Rolls each loot table a thousand times from a fixed seed and collects every written book it
 * yields. It checks that end city and bastion treasure gain a book about half the time, with the
 * expected title, author and pages, and that dungeon chests gain none. A server is started first,
 * so the mod is loaded before any table is read.
 */
package com.soldelio.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTables;

import org.junit.jupiter.api.Test;

class LoreBooksTest {
    /**
     * Each call makes its own random source seeded with 42, so every table sees the same
     * repeatable sequence. A roll that yields two books adds both.
     */
    private static List<WrittenBookContent> roll(ResourceKey<LootTable> key) {
        RandomSource random = RandomSource.create(42L);
        List<WrittenBookContent> books = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            for (ItemStack stack : LootTables.get(key).getRandomItems(random)) {
                if (stack.is(Items.WRITTEN_BOOK)) {
                    books.add(stack.get(DataComponents.WRITTEN_BOOK_CONTENT));
                }
            }
        }
        return books;
    }

    @Test
    void treasureTablesGainTheirBookAtHalfChance() {
        TestWorld.server(null);
        List<WrittenBookContent> end = roll(BuiltInLootTables.END_CITY_TREASURE);
        // At a half chance, a thousand rolls should give about 500 books; the bounds allow 60
        // either way.
        assertTrue(end.size() > 440 && end.size() < 560, "books: " + end.size());
        WrittenBookContent account = end.get(0);
        assertEquals("A Deathless Account", account.title().raw());
        assertEquals("a lost traveler", account.author());
        // Generation 0 is an original, not a copy.
        assertEquals(0, account.generation());
        assertEquals(11, account.pages().size());
        assertTrue(account.pages().get(0).raw().getString().startsWith("I set this down"));
        assertTrue(account.pages().get(10).raw().getString().startsWith("He left his heart behind"));

        List<WrittenBookContent> bastion = roll(BuiltInLootTables.BASTION_TREASURE);
        assertTrue(bastion.size() > 440 && bastion.size() < 560, "books: " + bastion.size());
        assertEquals("On Wings of Cloth", bastion.get(0).title().raw());
        assertEquals(5, bastion.get(0).pages().size());

        // The dungeon table must yield no written book in any of the thousand rolls.
        assertEquals(0, roll(BuiltInLootTables.SIMPLE_DUNGEON).size());
    }
}
