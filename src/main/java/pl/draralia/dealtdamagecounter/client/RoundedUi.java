/*
 * Static drawing helpers built only from GuiGraphicsExtractor.fill: solid rectangles, rectangles
 * with one or two inner bands made by overdrawing smaller fills, one-pixel outlines, and
 * per-channel color blending. The rectangle helpers draw nothing for zero or negative sizes, so
 * inner bands disappear on boxes too small to hold them.
 */
package pl.draralia.dealtdamagecounter.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

final class RoundedUi {
    private RoundedUi() {
    }

    static void fillRoundedRect(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        guiGraphics.fill(x, y, x + width, y + height, color);
    }

    static void fillRoundedFrame(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, int borderColor, int fillColor) {
        // Border is the outer fill left showing around an inner fill inset by one pixel; at width
        // 2 the inner width is 0 and only the border color shows.
        fillRoundedRect(guiGraphics, x, y, width, height, borderColor);
        fillRoundedRect(guiGraphics, x + 1, y + 1, width - 2, height - 2, fillColor);
    }

    static void drawOutline(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Four one-pixel strips, top, bottom, left and right; the corner pixels are painted twice.
        guiGraphics.fill(x, y, x + width, y + 1, color);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, color);
        guiGraphics.fill(x, y, x + 1, y + height, color);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    static void fillRoundedTripleFrame(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, int outerColor, int middleColor, int innerColor) {
        fillRoundedRect(guiGraphics, x, y, width, height, outerColor);
        fillRoundedRect(guiGraphics, x + 1, y + 1, width - 2, height - 2, middleColor);
        fillRoundedRect(guiGraphics, x + 2, y + 2, width - 4, height - 4, innerColor);
    }

    static int lerpColor(float delta, int from, int to) {
        float clamped = Mth.clamp(delta, 0.0F, 1.0F);
        // Each channel is unpacked with an unsigned shift, blended and floored, then packed back;
        // alpha from 0x00 to 0xFF at delta 0.5 gives floor(127.5) = 127, and a delta outside 0–1
        // returns an endpoint color.
        int a = Mth.floor(Mth.lerp(clamped, from >>> 24 & 255, to >>> 24 & 255));
        int r = Mth.floor(Mth.lerp(clamped, from >>> 16 & 255, to >>> 16 & 255));
        int g = Mth.floor(Mth.lerp(clamped, from >>> 8 & 255, to >>> 8 & 255));
        int b = Mth.floor(Mth.lerp(clamped, from & 255, to & 255));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
