// Stand-in for the game's Screen (Minecraft 26.1): a titled screen of widgets. It hands clicks, keys
// and moves to its widgets in order, focusing the one that takes a click; Escape closes it when
// shouldCloseOnEsc allows.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    public int width;
    public int height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    public List<AbstractWidget> children() {
        return List.copyOf(this.renderables);
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        this.renderables.clear();
        this.focused = null;
        this.init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return widget;
    }

    /**
     * Fills one flat colour over the whole screen, whereas the game's screen blurs what lies
     * behind it and draws a gradient or menu backdrop.
     */
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : this.children()) {
            widget.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /**
     * Only Escape and the focused widget are handled here; the game's screen also moves focus
     * between widgets with Tab and the arrow keys.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        return this.focused != null && this.focused.keyPressed(event);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : this.children()) {
            if (widget.mouseClicked(event, doubleClick)) {
                if (this.focused != null) {
                    this.focused.setFocused(false);
                }
                this.focused = widget;
                widget.setFocused(true);
                this.dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        this.dragging = false;
        return this.focused != null && this.focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return this.dragging && this.focused != null && this.focused.mouseDragged(event, dragX, dragY);
    }

    public void mouseMoved(double mouseX, double mouseY) {
        for (AbstractWidget widget : this.children()) {
            widget.mouseMoved(mouseX, mouseY);
        }
    }

    /**
     * Always returns false in this stub, whereas the game hands the scroll to the child under the
     * mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
}
