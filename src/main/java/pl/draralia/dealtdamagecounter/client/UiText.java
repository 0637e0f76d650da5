/*
 * Static helpers that restyle text to use the mod's two bundled GUI fonts and draw it centered
 * without a drop shadow. Each helper copies the component before setting the font, so the caller's
 * component keeps its own style. The sequence variant turns the small-font text into the
 * visual-order form that sequence-based rendering calls accept.
 */
package pl.draralia.dealtdamagecounter.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

final class UiText {
    /**
     * These resource ids sit under the mod's namespace and are wrapped below as font descriptions
     * for style.withFont.
     */
    private static final Identifier GUI_FONT = Identifier.fromNamespaceAndPath(
            DealtDamageCounterClient.MOD_ID,
            "arial_regular");
    private static final Identifier GUI_FONT_SMALL = Identifier.fromNamespaceAndPath(
            DealtDamageCounterClient.MOD_ID,
            "arial_regular_small");
    private static final FontDescription GUI_FONT_DESCRIPTION = new FontDescription.Resource(GUI_FONT);
    private static final FontDescription GUI_FONT_SMALL_DESCRIPTION = new FontDescription.Resource(GUI_FONT_SMALL);

    private UiText() {
    }

    static Component smooth(Component text) {
        return text.copy().withStyle(style -> style.withFont(GUI_FONT_DESCRIPTION));
    }

    static Component smooth(String text) {
        return smooth(Component.literal(text));
    }

    static Component smoothSmall(Component text) {
        return text.copy().withStyle(style -> style.withFont(GUI_FONT_SMALL_DESCRIPTION));
    }

    static FormattedCharSequence smoothSmallSequence(String text) {
        return smoothSmall(Component.literal(text)).getVisualOrderText();
    }

    static void drawCenteredNoShadow(
            GuiGraphicsExtractor guiGraphics,
            Font font,
            Component text,
            int centerX,
            int y,
            int color) {
        // The text is measured after restyling, so the width matches the font actually drawn. A
        // center of 100 and a width of 41 give an x of 100 - 20 = 80.
        Component styled = smooth(text);
        guiGraphics.text(
                font,
                styled,
                centerX - font.width(styled) / 2,
                y,
                color,
                false);
    }
}
