// Stand-in for the host: CubeListBuilder, the boxes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/**
 * Boxes get no mirror or inflation option here, unlike Minecraft's builder. Each box keeps only
 * its name, corner, size and texture corner.
 */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU, texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, float width, float height, float depth) {
        cubes.add(new CubeDefinition(name, x, y, z, width, height, depth, texU, texV));
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(null, x, y, z, width, height, depth);
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
