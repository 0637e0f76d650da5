// Stand-in for the game's LevelRenderState (Minecraft 26.1): the state a level frame is drawn from.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
