// Stand-in for the host: CameraRenderState, what a renderer reads of the camera for one frame (nothing here).
package net.minecraft.client.renderer.state;

public class CameraRenderState {
}
