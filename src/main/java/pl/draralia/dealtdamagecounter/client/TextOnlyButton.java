/*
 * A clickable widget that draws only its label, with no background or border, in one of two colors
 * depending on whether the mouse is over it. A left click inside its bounds, or Enter, keypad
 * Enter or Space while it is focused, plays the click sound and runs the press callback. Both
 * input paths refuse first when the widget is inactive or hidden. The label is centered in the
 * widget's box and drawn through UiText in the mod's GUI font without a shadow.
 */
package pl.draralia.dealtdamagecounter.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class TextOnlyButton extends AbstractWidget {
    private final Consumer<TextOnlyButton> onPress;
    private final int color;
    private final int hoverColor;

    TextOnlyButton(
            int x,
            int y,
            int width,
            int height,
            Component message,
            Consumer<TextOnlyButton> onPress,
            int color,
            int hoverColor) {
        super(x, y, width, height, message);
        // A null callback becomes a no-op lambda, so both press paths can call accept without a
        // null check.
        this.onPress = onPress == null ? button -> {
        } : onPress;
        this.color = color;
        this.hoverColor = hoverColor;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Hover is recomputed from the mouse position every frame, and the same value picks the
        // draw color on the next line.
        this.isHovered = this.isMouseOver(mouseX, mouseY);
        Minecraft minecraft = Minecraft.getInstance();
        int drawColor = this.isHovered ? this.hoverColor : this.color;
        // The label is centered vertically with integer division, plus one pixel: a height of 20
        // and a line height of 9 give (20 - 9) / 2 = 5, so the text starts at y + 6. When the
        // widget is shorter than a line, the offset is clamped to 0 and the text starts at y + 1.
        int textY = this.getY() + Math.max(0, (this.getHeight() - minecraft.font.lineHeight) / 2) + 1;
        UiText.drawCenteredNoShadow(
                guiGraphics,
                minecraft.font,
                UiText.smooth(this.getMessage()),
                this.getX() + this.getWidth() / 2,
                textY,
                drawColor);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Only the primary button presses, and only when the event position is inside the
        // widget.
        if (!this.active || !this.visible || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT || !this.isMouseOver(event.x(), event.y())) {
            return false;
        }

        this.playDownSound(Minecraft.getInstance().getSoundManager());
        this.onPress.accept(this);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        // Keyboard activation needs focus, unlike the mouse path, which checks the pointer
        // position instead.
        if (!this.active || !this.visible || !this.isFocused()) {
            return false;
        }

        int key = keyEvent.key();
        if (key != GLFW.GLFW_KEY_ENTER
                && key != GLFW.GLFW_KEY_KP_ENTER
                && key != GLFW.GLFW_KEY_SPACE) {
            return false;
        }

        this.playDownSound(Minecraft.getInstance().getSoundManager());
        this.onPress.accept(this);
        return true;
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        // Narration uses the standard button wording built from the widget's message.
        this.defaultButtonNarrationText(output);
    }
}
