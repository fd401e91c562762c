/*
 * Adds a written lore book to two vanilla chest loot tables as they load. One listener on
 * LootTableLoadEvent matches the End City treasure and bastion treasure keys. For each, it appends
 * an extra pool built by bookPool. Each pool rolls once behind a 50% chance, so a chest gains at
 * most one book from it. bookContent turns the static page strings into WrittenBookContent, which
 * a loot function stamps onto the item. Every other table is left untouched.
 */
package com.soldelio.creatures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/**
 * Adiciona livros de lore do Lich aos loot de estruturas vanilla.
 *
 * O tesouro da End City ganha o relato do altar; o tesouro do bastião ganha a receita do tapete voador.
 */
public final class LichLoreBooks {

	/**
	 * The author shown on both books. It is a plain string, not a translatable component.
	 */
	private static final String AUTHOR = "a lost traveler";
	/**
	 * The chance given to the pool-level random-chance condition. At 0.5, roughly one matching
	 * chest in two gets the book; at 1.0 every one would.
	 */
	private static final float BOOK_CHANCE = 0.5F;

	/**
	 * One string per book page, in page order. Adding or removing a string changes the page count
	 * directly.
	 */
	private static final List<String> A_DEATHLESS_ACCOUNT = List.of(
		"I set this down for the next fool to reach the world's edge, so they might live where mine did not. We came for the Deathless One \u2014 the Lich \u2014 and the black heart he keeps.",
		"He does not wander. He must be called. On the pale endstone we laid an altar: nine blocks of crying obsidian in a square, a block of gold upon each corner, the center left bare for the Tome.",
		"Do not think to cheat him with a spire or a thin bridge. The altar sleeps unless the endstone runs sixteen paces on every side and eight deep. He will have his arena, or he will not come.",
		"The Tome we bound from grim things: three blocks of diamond for its weight, a plain book for its shape, a pearl of the End, the skull of a wither's skeleton, a dead man's bone, a fistful of rotten flesh \u2014",
		"and, God help us, a good pair of wings. The elytra is burned in the making. We gave up flight to buy the means to win it back tenfold.",
		"Set the Tome on the center stone. The gold flares and is gone, the book with it, the air splits \u2014 and he rises. Crowned. Robed. Eyes like green fire. Only the old obsidian remains.",
		"Bring common iron and you bring kindling. He shrugs off plain steel; only the black metal, or a blade blessed against the dead, bites true. He calls the dead in waves. Do not face him alone.",
		"Flee and he mends what you spent. Drop him down a hole and he simply returns. There is no cheating him \u2014 there is only killing him, and killing him is not enough. We learned that too late.",
		"We brought him low and he would not stay down. He rose, and flung from himself a jar \u2014 a soul caged in glass. That is the secret. While it holds, he cannot end.",
		"One of us seized the jar and hurled it at the stone. It burst like river ice and the green went out of the air. Only then did the next blow land, and he fell for the last.",
		"He left his heart behind \u2014 black, and beating yet. It is the key to a thing I will not live to build. Take it. Do not linger. Do not come back to this place."
	);

	/**
	 * Pages of the bastion book, built the same way as the End City book: one string per page, in
	 * order.
	 */
	private static final List<String> ON_WINGS_OF_CLOTH = List.of(
		"They laughed when I swore I'd fly without wings that break. Let them. I have watched a rider turn on a coin, hover, and climb the sky on a carpet \u2014 no feathers, no falling, no fear of the long drop.",
		"It is not cheaply made. The little green ones \u2014 goblins \u2014 hoard coins of a strange bright metal in their forest camps. Gather them, press nine to a bar, nine bars to a block. That Epic block is the first thread.",
		"The dog-men of the plains \u2014 gnolls \u2014 carry a paler coin, electrum, near white as bone. Do the same: coin to bar, bar to block. Feed the gnolls meat if you'd sooner bargain than bleed for it.",
		"But the last thing is the dear thing. The cloth will not hold the sky without a heart cut from the Deathless One at the world's edge. Who first wove a lich's heart into a rug, I cannot say. Only that it flew.",
		"Epic, Electrum, and that black Heart, worked together \u2014 and the cloth remembers the wind. It does not burn. It does not wear thin. Trade your breakable wings without a tear. What you gain is better by far."
	);

	private LichLoreBooks() {
	}

	/**
	 * This must be called once at setup. Each extra call adds another listener, which appends
	 * another pool, so a chest could then roll two books.
	 */
	public static void register() {
		NeoForge.EVENT_BUS.addListener(LootTableLoadEvent.class, event -> {
			// The match uses equals on the ResourceKey. Tables from other mods, or other vanilla
			// chests, fall through both branches unchanged.
			if (event.getKey().equals(BuiltInLootTables.END_CITY_TREASURE)) {
				event.getTable().addPool(bookPool("A Deathless Account", A_DEATHLESS_ACCOUNT).build());
			} else if (event.getKey().equals(BuiltInLootTables.BASTION_TREASURE)) {
				event.getTable().addPool(bookPool("On Wings of Cloth", ON_WINGS_OF_CLOTH).build());
			}
		});
	}

	/**
	 * The random-chance condition sits on the pool, not the entry. A failed check means the pool
	 * adds nothing, and a passed one always yields the single written book. The book content is
	 * built here, once per table load, and shared by every book the pool later produces.
	 */
	private static LootPool.Builder bookPool(String title, List<String> pages) {
		return LootPool.lootPool()
			.setRolls(ContextIntProviders.exactly(1))
			.when(LootItemRandomChanceCondition.randomChance(BOOK_CHANCE))
			.add(LootItem.lootTableItem(Items.WRITTEN_BOOK)
				.apply(SetComponentsFunction.setComponent(
					DataComponents.WRITTEN_BOOK_CONTENT,
					bookContent(title, pages)
				)));
	}

	private static WrittenBookContent bookContent(String title, List<String> pages) {
		List<Filterable<Component>> serverPages = new ArrayList<>();
		for (String page : pages) {
			// passThrough gives the same text for filtered and unfiltered readers.
			// Component.literal shows each string as-is, with no translation lookup.
			serverPages.add(Filterable.passThrough(Component.literal(page)));
		}
		// The arguments are title, author, generation 0 (an original, not a copy), the page list,
		// and true for the resolved flag. Literal pages hold nothing that needs resolving.
		return new WrittenBookContent(
			Filterable.passThrough(title),
			AUTHOR,
			0,
			serverPages,
			true
		);
	}
}
