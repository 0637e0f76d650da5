// Stand-in for the game's FormattedCharSequence (Minecraft 26.1): text laid out for drawing, with its style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
}
