// Stand-in for the host: ItemParticleOption, an item-crumb particle.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final Item item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) {
        this.type = type;
        this.item = item;
    }

    /**
     * Keeps only the stack's item, whereas the game's option carries the whole stack.
     */
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this(type, stack.getItem()); }

    public Item getItem() { return item; }

    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
