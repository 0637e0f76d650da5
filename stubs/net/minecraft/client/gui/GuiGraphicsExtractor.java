// Stand-in for the game's GuiGraphicsExtractor (Minecraft 26.1). Nothing is rasterised: it records
// the text (string, position, colour) and fills it is given, within the scissor. As in the game, text
// whose colour has no alpha is not drawn.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    private final int width;
    private final int height;
    private final Deque<Fill> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return this.width;
    }

    public int guiHeight() {
        return this.height;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        this.text(font, text.getVisualOrderText(), x, y, color, dropShadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        Fill scissor = this.scissors.peek();
        // Text is kept or dropped whole by its start point alone, whereas a real scissor clips
        // drawn pixels, so text that starts inside may run past the edge.
        boolean clipped = scissor != null && (x < scissor.x1() || y < scissor.y1() || x >= scissor.x2() || y >= scissor.y2());
        if ((color >>> 24) != 0 && !clipped) {
            this.texts.add(new Text(text.text(), x, y, color));
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Fill scissor = this.scissors.peek();
        if (scissor != null) {
            x1 = Math.max(x1, scissor.x1());
            y1 = Math.max(y1, scissor.y1());
            x2 = Math.min(x2, scissor.x2());
            y2 = Math.min(y2, scissor.y2());
        }
        if (x1 < x2 && y1 < y2) {
            this.fills.add(new Fill(x1, y1, x2, y2, color));
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        this.scissors.push(new Fill(x1, y1, x2, y2, 0));
    }

    public void disableScissor() {
        this.scissors.pop();
    }

    public record Text(String text, int x, int y, int color) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }
}
