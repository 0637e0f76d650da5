// Stand-in for the game's NarrationElementOutput (Minecraft 26.1): where a widget says what it is.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
