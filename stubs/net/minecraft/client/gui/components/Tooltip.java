// Stand-in for the game's Tooltip (Minecraft 26.1): the text a widget shows on hover.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
