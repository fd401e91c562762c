// Stand-in for the host: EntityRendererProvider, a renderer factory taking the renderer context.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Holds only the layer definitions and an item model resolver that it makes itself.
     * Minecraft's context is given its resolver, along with dispatchers, font and resources.
     */
    final class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public Context(Map<ModelLayerLocation, LayerDefinition> layers) {
            this.layers = layers;
        }

        /** Bakes the registered definition into fresh parts; an unregistered layer fails. */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            LayerDefinition definition = layers.get(location);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
            return definition.bakeRoot();
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}
