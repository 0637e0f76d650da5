/*
 * A rounded, filled button whose fill, border and label colors depend on whether it is active and
 * hovered, and on an optional hover-fill flag. After primePulse it briefly blends those colors
 * toward fixed values, fading out over a set time. Each frame works out the pulse weight from the
 * elapsed time, blends the colors through RoundedUi.lerpColor, draws the frame, adds an outline
 * when active and hovered, and then draws the label, trimmed from both ends to fit. Mouse and
 * keyboard presses follow the same rules as the text-only button.
 */
package pl.draralia.dealtdamagecounter.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;

final class TintedButton extends AbstractWidget {
    /**
     * The pulse lasts this many milliseconds after primePulse.
     */
    private static final long PULSE_DURATION_MS = 360L;

    private final Consumer<TintedButton> onPress;
    private final int baseColor;
    private final int hoverColor;
    private final int disabledColor;
    private final int borderColor;
    private final int textColor;
    /**
     * This is false by default, so hovering only adds the outline until a caller turns the hover
     * fill on.
     */
    private boolean hoverFillEnabled;
    /**
     * A value of -1 means no pulse has been started, and pulseStrength then returns 0.
     */
    private long pulseStartedAt = -1L;

    TintedButton(
            int x,
            int y,
            int width,
            int height,
            Component message,
            Consumer<TintedButton> onPress,
            int baseColor,
            int hoverColor,
            int disabledColor,
            int borderColor,
            int textColor) {
        super(x, y, width, height, message);
        this.onPress = onPress == null ? button -> {
        } : onPress;
        this.baseColor = baseColor;
        this.hoverColor = hoverColor;
        this.disabledColor = disabledColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.isHovered = this.isMouseOver(mouseX, mouseY);
        // An inactive button always uses disabledColor. An active one uses hoverColor only when it
        // is hovered and hover fill is on, and baseColor otherwise.
        int fill = !this.active ? this.disabledColor : this.baseColor;
        if (this.active && this.isHovered && this.hoverFillEnabled) {
            fill = this.hoverColor;
        }

        // The pulse is a weight in [0, 1] that drops from 1 toward 0 as the pulse ages, and it is
        // passed as the first argument to each lerpColor call.
        float pulse = this.pulseStrength();
        fill = RoundedUi.lerpColor(pulse, fill, 0xFF22384A);
        int border = RoundedUi.lerpColor(pulse, this.borderColor, 0xAA6A9CBF);
        // The label takes the pulse at 0.65 of its weight, so text shifts less than the fill and
        // border. Inactive labels use a fixed color instead of textColor.
        int text = RoundedUi.lerpColor(pulse * 0.65F, this.active ? this.textColor : 0x7F7F7F, 0xFFF2F8FF);

        RoundedUi.fillRoundedFrame(guiGraphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), border, fill);
        // The hover outline is a 1-pixel ring only, so the fill drawn below stays untinted.
        if (this.active && this.isHovered) {
            RoundedUi.drawOutline(guiGraphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), 0x56E7EDF6);
        }
        // The label is drawn last so it sits above both the fill and the hover outline.
        this.drawLabel(guiGraphics, Minecraft.getInstance().font, text);
    }

    void setHoverFillEnabled(boolean hoverFillEnabled) {
        this.hoverFillEnabled = hoverFillEnabled;
    }

    void primePulse() {
        // Calling this again while a pulse is running restarts it from the current time.
        this.pulseStartedAt = Util.getMillis();
    }

    private float pulseStrength() {
        if (this.pulseStartedAt < 0L) {
            return 0.0F;
        }

        // The falloff is quadratic: 90 ms elapsed gives progress 0.25, inverse 0.75 and strength
        // 0.5625. At 360 ms or later the pulse is over and the strength is 0.
        float progress = (Util.getMillis() - this.pulseStartedAt) / (float) PULSE_DURATION_MS;
        if (progress >= 1.0F) {
            return 0.0F;
        }

        float inverse = 1.0F - progress;
        return inverse * inverse;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        if (!this.active || !this.visible || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT || !this.isMouseOver(event.x(), event.y())) {
            return false;
        }

        this.playDownSound(Minecraft.getInstance().getSoundManager());
        this.onPress.accept(this);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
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
        this.defaultButtonNarrationText(output);
    }

    private void drawLabel(GuiGraphicsExtractor guiGraphics, Font font, int color) {
        // This leaves 4 pixels of padding on each side. A button 8 or fewer pixels wide gets a
        // budget of 0, so any label is trimmed to an empty string.
        int maxWidth = Math.max(0, this.getWidth() - 8);
        // getString flattens the message to plain text, and the font is then set again by smooth.
        String clipped = this.centerClipToWidth(font, this.getMessage().getString(), maxWidth);
        UiText.drawCenteredNoShadow(
                guiGraphics,
                font,
                UiText.smooth(clipped),
                this.getX() + this.getWidth() / 2,
                this.getY() + Math.max(0, (this.getHeight() - font.lineHeight) / 2) + 1,
                color);
    }

    private String centerClipToWidth(Font font, String text, int maxWidth) {
        // A null text becomes an empty string, and text that already fits is returned unchanged.
        if (text == null || text.isEmpty() || font.width(text) <= maxWidth) {
            return text == null ? "" : text;
        }

        // Trim alternately from both ends so the middle of the label stays visible.
        String result = text;
        boolean cutFromStart = true;
        // The whole string is measured again on every pass. For example, "ABCDE" loses 'A', then
        // 'E', then 'B', and so on, until it fits or becomes empty.
        while (!result.isEmpty() && font.width(result) > maxWidth) {
            result = cutFromStart ? result.substring(1) : result.substring(0, result.length() - 1);
            cutFromStart = !cutFromStart;
        }
        return result;
    }
}
