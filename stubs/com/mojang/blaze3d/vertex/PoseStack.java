// Stand-in for the game's PoseStack (Minecraft 26.1): a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        this.poses.push(new Pose(new Matrix4f(this.last().pose())));
    }

    public void popPose() {
        this.poses.pop();
    }

    public Pose last() {
        return this.poses.peek();
    }

    public void translate(double x, double y, double z) {
        this.last().pose().translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Quaternionf rotation) {
        this.last().pose().rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        this.last().pose().scale(x, y, z);
    }

    /**
     * Holds only the position matrix; the game's Pose also keeps a normal matrix, which scaling
     * and rotation update.
     */
    public record Pose(Matrix4f pose) {
    }
}
