// Stand-in for the game's Style (Minecraft 26.1): a text's colour and font.
package net.minecraft.network.chat;

public record Style(Integer color, FontDescription font) {
    public static final Style EMPTY = new Style(null, FontDescription.DEFAULT);

    public Style withColor(int color) {
        return new Style(color, this.font);
    }

    public Style withFont(FontDescription font) {
        return new Style(this.color, font);
    }
}
