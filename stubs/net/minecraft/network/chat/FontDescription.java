// Stand-in for the game's FontDescription (Minecraft 26.1): which font a text is drawn in.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    FontDescription DEFAULT = new Resource(Identifier.withDefaultNamespace("default"));

    record Resource(Identifier id) implements FontDescription {
    }
}
