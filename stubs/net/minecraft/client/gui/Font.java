// Stand-in for the game's Font (Minecraft 26.1): a fixed width a character and lines 9 high;
// drawInBatch records into the buffer source instead of drawing glyphs.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        // Every character counts 6 wide here, where the game's Font sums each glyph's own width.
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return this.width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return this.width(text.text());
    }

    public void drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        // Drop shadow, background colour and light are ignored here, and a source that is not a
        // BufferSource records nothing.
        if (bufferSource instanceof MultiBufferSource.BufferSource buffer) {
            buffer.texts.add(new MultiBufferSource.Text(text.text(), color, displayMode, pose.transformPosition(x, y, 0.0F, new Vector3f())));
        }
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
