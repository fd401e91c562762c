// Stand-in for the host: ItemModelResolver; no item models here, renderers only pass it along.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
