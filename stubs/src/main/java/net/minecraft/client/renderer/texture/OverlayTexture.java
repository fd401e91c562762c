// Stand-in for the host: OverlayTexture, the hurt and white-flash overlay a model is drawn with.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No overlay; there is nothing to draw it with here. */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
