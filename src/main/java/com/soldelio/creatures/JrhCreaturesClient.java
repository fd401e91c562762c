/*
 * Wires client-side rendering for the mod's entities. The constructor subscribes two static
 * handlers to the mod event bus. One binds each model layer location to its model's body-layer
 * factory, and the other maps each entity type to a renderer factory. The dist restriction means
 * this entry point is loaded only on the client.
 */
package com.soldelio.creatures;

import com.soldelio.creatures.client.GnollKingRenderer;
import com.soldelio.creatures.client.GnollModel;
import com.soldelio.creatures.client.GnollRenderer;
import com.soldelio.creatures.client.GoblinModel;
import com.soldelio.creatures.client.GoblinRenderer;
import com.soldelio.creatures.client.HobgoblinRenderer;
import com.soldelio.creatures.client.LichModel;
import com.soldelio.creatures.client.LichRenderer;
import com.soldelio.creatures.client.MagicCarpetModel;
import com.soldelio.creatures.client.MagicCarpetRenderer;
import com.soldelio.creatures.registry.ModEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Because of Dist.CLIENT, a dedicated server never loads this class, so the renderer and model
 * classes it names stay off the server.
 */
@Mod(value = "jrhcreatures", dist = Dist.CLIENT)
public class JrhCreaturesClient {

	public JrhCreaturesClient(IEventBus modBus) {
		modBus.addListener(EntityRenderersEvent.RegisterLayerDefinitions.class, JrhCreaturesClient::onLayers);
		modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, JrhCreaturesClient::onRenderers);
	}

	/**
	 * Each call pairs a layer location constant from a renderer with the static factory that
	 * builds that model's mesh. Hobgoblin and gnoll king get no layer here.
	 */
	private static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(MagicCarpetRenderer.CARPET_LAYER, MagicCarpetModel::createBodyLayer);
		event.registerLayerDefinition(GoblinRenderer.GOBLIN_LAYER, GoblinModel::createBodyLayer);
		event.registerLayerDefinition(GnollRenderer.GNOLL_LAYER, GnollModel::createBodyLayer);
		event.registerLayerDefinition(LichRenderer.LICH_LAYER, LichModel::createBodyLayer);
	}

	/**
	 * Every factory here takes the renderer context supplied by the event. The phylactery lambda
	 * does the same with the vanilla thrown-item renderer.
	 */
	private static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ModEntities.MAGIC_CARPET, MagicCarpetRenderer::new);
		event.registerEntityRenderer(ModEntities.GOBLIN, GoblinRenderer::new);
		event.registerEntityRenderer(ModEntities.HOBGOBLIN, HobgoblinRenderer::new);
		event.registerEntityRenderer(ModEntities.GNOLL, GnollRenderer::new);
		event.registerEntityRenderer(ModEntities.GNOLL_KING, GnollKingRenderer::new);
		event.registerEntityRenderer(ModEntities.LICH, LichRenderer::new);
		// Phylactery usa o ThrownItemRenderer padrão (renderiza um item como projétil).
		event.registerEntityRenderer(ModEntities.PHYLACTERY_PROJECTILE, ctx -> new ThrownItemRenderer(ctx));
	}
}
