// Stand-in for the game's MultiBufferSource (Minecraft 26.1). Nothing is rasterised: the buffer
// source records the text drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

import org.joml.Vector3f;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public final List<Text> texts = new ArrayList<>();
    }

    /** A string drawn in the world, at the position its pose gives it relative to the camera. */
    record Text(String text, int color, Font.DisplayMode mode, Vector3f position) {
    }
}
