// Stand-in for the game's AbstractWidget (Minecraft 26.1): a rectangle on a screen with a message,
// taking the clicks and keys its screen hands it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    /**
     * Position and size are fixed at construction, whereas the game's widget can be moved and
     * resized.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /**
     * isHovered is never updated here, whereas the game's widget sets it from the mouse position
     * each frame.
     */
    public final void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (this.visible) {
            this.extractWidgetRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(this.message);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Component getMessage() {
        return this.message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The tooltip is only stored and never shown, unlike the game, which draws it on hover.
     */
    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.active && this.visible && mouseX >= this.x && mouseY >= this.y
            && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.active || !this.visible || event.button() != 0 || !this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        this.playDownSound(Minecraft.getInstance().getSoundManager());
        this.onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return event.button() == 0;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public void playDownSound(SoundManager soundManager) {
        soundManager.play("ui.button.click");
    }
}
