// Stand-in for the host: EntityRenderers, the client's renderer per entity type and a recording render pass.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Minecraft's class holds a static table of providers. This one fills its layers and renderers by
 * posting the NeoForge registration events in bootstrap, and adds a render pass that only records
 * what would be drawn.
 */
public final class EntityRenderers {
    private static final Map<ModelLayerLocation, LayerDefinition> LAYERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?, ?>> RENDERERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    /** Posts the layer definitions event, then the renderers event, then makes one renderer per type. */
    public static void bootstrap(IEventBus modBus) {
        LAYERS.clear();
        RENDERERS.clear();
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layerSuppliers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layerSuppliers));
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        layerSuppliers.forEach((location, supplier) -> LAYERS.put(location, supplier.get()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(LAYERS);
        providers.forEach((type, provider) -> {
            try {
                RENDERERS.put(type, provider.create(context));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to create renderer for " + type, e);
            }
        });
    }

    public static Map<ModelLayerLocation, LayerDefinition> layers() {
        return Collections.unmodifiableMap(LAYERS);
    }

    public static EntityRenderer<?, ?> get(EntityType<?> type) {
        return RENDERERS.get(type);
    }

    public static Map<EntityType<?>, EntityRenderer<?, ?>> renderers() {
        return Collections.unmodifiableMap(RENDERERS);
    }

    /** One render pass for the entity, at its own origin; returns what would be drawn. */
    public static SubmitNodeCollector render(Entity entity, float partialTick) {
        EntityRenderer<?, ?> renderer = RENDERERS.get(entity.getType());
        if (renderer == null) throw new IllegalStateException("No renderer for " + entity.getType());
        return pass(renderer, entity, partialTick);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity, S extends EntityRenderState> SubmitNodeCollector pass(
            EntityRenderer<T, S> renderer, Entity entity, float partialTick) {
        S state = renderer.createRenderState((T) entity, partialTick);
        SubmitNodeCollector out = new SubmitNodeCollector(state);
        PoseStack poseStack = new PoseStack();
        renderer.submit(state, poseStack, out, new CameraRenderState());
        // This stub fails the pass when a renderer leaves pushed poses on the stack, a check
        // Minecraft does not make here.
        if (!poseStack.isEmpty()) throw new IllegalStateException("Pose stack not emptied by " + renderer);
        return out;
    }
}
