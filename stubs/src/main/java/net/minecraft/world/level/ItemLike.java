// Stand-in for the host: ItemLike, anything that names an item (an item, a block with its block item).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
