/*
 * Debug census of the mod's mobs, gated by a constant flag. When the flag is on, register hooks
 * the post level tick. census returns unless the level is the overworld and game time is a
 * multiple of 100. It then counts living goblins, hobgoblins, gnolls and gnoll kings across every
 * server level and logs the totals. For each player it also checks the region around them and logs
 * when it holds more than 6 minis.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.entity.GnollEntity;
import com.soldelio.creatures.entity.GnollKingEntity;
import com.soldelio.creatures.entity.GoblinEntity;
import com.soldelio.creatures.entity.HobgoblinEntity;
import com.soldelio.creatures.registry.ModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Diagnóstico da contagem de minis. Ativado por {@link #MOB_TRACK_DEBUG}.
 * A cada 100 ticks, registra no log a contagem de minis vivos por tipo e acusa se algum
 * jogador estiver numa região com mais de 6 minis.
 */
public final class MobTrackDebug {

	/** Liga/desliga o rastreio. false = nada roda. */
	public static final boolean MOB_TRACK_DEBUG = false;

	/** Intervalo do census em ticks (100 ticks = 5 s). */
	private static final int CENSUS_INTERVAL = 100;

	private MobTrackDebug() {
	}

	/** Registra o census no tick do mundo se a flag estiver ligada. */
	public static void register() {
		if (MOB_TRACK_DEBUG) {
			// Post fires once per level after that level ticks. The instanceof check skips client
			// levels.
			NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, event -> {
				if (event.getLevel() instanceof ServerLevel serverLevel) {
					census(serverLevel);
				}
			});
		}
	}

	/** Census periódico: contagem por tipo + acusa se alguma região estourou o teto de densidade. */
	private static void census(ServerLevel level) {
		// census already loops over every server level. Gating on a single dimension keeps each
		// interval from being counted once per dimension.
		if (level.dimension() != Level.OVERWORLD) {
			return;
		}
		// For example, at game time 200, 200 % 100 is 0 and the census runs. At 250 it skips.
		if (level.getGameTime() % CENSUS_INTERVAL != 0L) {
			return;
		}
		int goblins = 0;
		int hobgoblins = 0;
		int gnolls = 0;
		int gnollkings = 0;
		// Soma todas as dimensões do servidor.
		for (ServerLevel l : level.getServer().getAllLevels()) {
			// isAlive drops entities that are dying or removed. Counts cover only entities loaded
			// in each level.
			goblins += l.getEntities(ModEntities.GOBLIN, e -> e.isAlive()).size();
			hobgoblins += l.getEntities(ModEntities.HOBGOBLIN, e -> e.isAlive()).size();
			gnolls += l.getEntities(ModEntities.GNOLL, e -> e.isAlive()).size();
			gnollkings += l.getEntities(ModEntities.GNOLL_KING, e -> e.isAlive()).size();
			// acusa se alguma região em volta de um jogador ESTOUROU o teto de minis.
			for (Player p : l.players()) {
				reportOverCap(l, p.getX(), p.getZ(), GoblinEntity.class, HobgoblinEntity.class);
				reportOverCap(l, p.getX(), p.getZ(), GnollEntity.class, GnollKingEntity.class);
			}
		}
		JrhCreatures.LOGGER.info("[TRACK] alive: goblins={} hobgoblins={} gnolls={} gnollkings={}",
			goblins, hobgoblins, gnolls, gnollkings);
	}

	public static void logDeath(LivingEntity e, DamageSource source) {
	}

	public static void logRemoval(Entity e, Entity.RemovalReason reason) {
	}

	/** Se a região do jogador tem mais minis que o teto, registra. */
	private static void reportOverCap(ServerLevel level, double x, double z,
									  Class<? extends Mob> miniClass,
									  Class<? extends Mob> kingClass) {
		// The region comes from DensityCap.regionBox at the player's x and z. The returned count
		// is compared against DensityCap.MINIS_PER_REGION.
		int minis = DensityCap.countMinis(
			level,
			DensityCap.regionBox(x, z),
			miniClass, kingClass);
		// The test is strictly greater, so a region exactly at the cap is not reported. The "max"
		// shown in the message is the same cap.
		if (minis > DensityCap.MINIS_PER_REGION) {
			JrhCreatures.LOGGER.info(
				"[SPAWN] OVER CAP: region has {} minis (max {})",
				minis,
				DensityCap.MINIS_PER_REGION
			);
		}
	}

	/** Nome curto do tipo da criatura (só o path, ex.: "goblin"). */
	private static String typeName(Entity e) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getPath();
	}

}
