// Stand-in for the game's CameraRenderState (Minecraft 26.1): where the camera is and how it faces.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class CameraRenderState {
    public Vec3 pos = new Vec3(0.0D, 0.0D, 0.0D);
    public Quaternionf orientation = new Quaternionf();
}
