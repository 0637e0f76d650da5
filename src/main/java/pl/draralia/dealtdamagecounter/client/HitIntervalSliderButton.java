/*
 * Slider that edits a whole number of hits from 1 to 10 through a getter and a setter, mapping it
 * to the 0–1 slider position. Each move snaps to the nearest whole step and writes that value. It
 * then moves the knob onto the step and runs the change callback. Last, it relabels from the
 * getter. Focus is dropped when a drag ends or the pointer leaves.
 */
package pl.draralia.dealtdamagecounter.client;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class HitIntervalSliderButton extends AbstractSliderButton {
    private final IntSupplier getter;
    private final IntConsumer setter;
    private final Runnable onChange;
    private final String translationKey;

    HitIntervalSliderButton(
            int x,
            int y,
            int width,
            int height,
            String translationKey,
            IntSupplier getter,
            IntConsumer setter,
            Runnable onChange,
            boolean active) {
        // Starting position comes from the current value; the message begins empty and is filled
        // by updateMessage once the fields are set.
        super(x, y, width, height, Component.empty(), toSliderValue(getter.getAsInt()));
        this.translationKey = translationKey;
        this.getter = getter;
        this.setter = setter;
        this.onChange = onChange;
        this.active = active;
        this.updateMessage();
    }

    @Override
    protected void updateMessage() {
        this.setMessage(Component.translatable(this.translationKey, this.getter.getAsInt()));
    }

    @Override
    protected void applyValue() {
        int snappedValue = fromSliderValue(this.value);
        this.setter.accept(snappedValue);
        // Moves the knob onto the step it snapped to: a drag to 0.5 gives 1 + round(4.5) = 6 hits
        // and a position of 5 / 9 ≈ 0.556.
        this.value = toSliderValue(snappedValue);
        this.onChange.run();
        this.updateMessage();
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean handled = super.mouseReleased(event);
        // Drop focus once the drag ends.
        this.setFocused(false);
        return handled;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(mouseX, mouseY);
        // Drop focus when the pointer leaves the slider.
        if (!this.isMouseOver(mouseX, mouseY)) {
            this.setFocused(false);
        }
    }

    private static double toSliderValue(int hits) {
        // Values outside 1–10 are clamped first, so 0 maps to position 0 and 15 to position 1.
        return (Math.max(1, Math.min(10, hits)) - 1.0) / 9.0;
    }

    private static int fromSliderValue(double value) {
        return 1 + (int) Math.round(value * 9.0);
    }
}
