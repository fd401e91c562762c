// Stand-in for the host: CubeDefinition, one box as defined (origin, size, texture corner).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record CubeDefinition(String name, float x, float y, float z, float width, float height, float depth,
                             int texU, int texV) {
    public ModelPart.Cube bake() {
        return new ModelPart.Cube(name, x, y, z, x + width, y + height, z + depth, texU, texV);
    }
}
