// Stand-in for the game's AbstractSliderButton (Minecraft 26.1): a value from 0 to 1 set from the
// mouse x on click and drag. Its constructor does not call updateMessage.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Arrow keys do not move this slider because it has no keyPressed override, while the game's
 * slider steps its value with left and right when focused.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        // The slider is drawn as two flat fills and centred text, not with the game's sprites.
        int handleX = this.getX() + (int) (this.value * (this.getWidth() - 8));
        guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0xFF000000);
        guiGraphics.fill(handleX, this.getY(), handleX + 8, this.getY() + this.getHeight(), this.active ? 0xFFC0C0C0 : 0xFF606060);
        guiGraphics.text(font, this.getMessage(), this.getX() + (this.getWidth() - font.width(this.getMessage())) / 2,
            this.getY() + (this.getHeight() - font.lineHeight) / 2, this.active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.setValueFromMouse(event.x());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        this.setValueFromMouse(event.x());
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(this.getMessage());
    }

    private void setValueFromMouse(double mouseX) {
        double previous = this.value;
        this.value = Math.max(0.0D, Math.min(1.0D, (mouseX - (this.getX() + 4)) / (this.getWidth() - 8)));
        if (this.value != previous) {
            this.applyValue();
        }
        this.updateMessage();
    }
}
