// Stand-in for the host: PartDefinition, a node of the part tree before baking.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }

    public PartDefinition getChild(String name) {
        PartDefinition child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, PartDefinition> children() {
        return children;
    }

    public List<CubeDefinition> cubes() {
        return cubes;
    }

    public PartPose pose() {
        return pose;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(texWidth, texHeight)));
        List<ModelPart.Cube> boxes = new ArrayList<>();
        // Texture width and height are only passed down to children, so boxes keep raw texture
        // corners. Minecraft instead bakes each cube with the texture size to work out its UVs.
        for (CubeDefinition cube : cubes) boxes.add(cube.bake());
        ModelPart part = new ModelPart(boxes, baked);
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}
