// Stand-in for the host: BlockBehaviour (what a block is made of: collision, replaceable, liquid, strength).
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public static class Properties {
        ResourceKey<Block> id;
        boolean hasCollision = true;
        boolean replaceable;
        boolean liquid;
        boolean air;
        boolean leaves;
        float destroyTime;
        float explosionResistance;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            // Negative resistance is kept as given; vanilla clamps it to zero.
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        public Properties leaves() {
            this.leaves = true;
            return this;
        }

        public ResourceKey<Block> id() { return id; }
        public boolean hasCollision() { return hasCollision; }
        public boolean isReplaceable() { return replaceable; }
        public boolean isLiquid() { return liquid; }
        public boolean isAir() { return air; }
        public boolean isLeaves() { return leaves; }
    }
}
