// Stand-in for the game's DisplaySlot (Minecraft 26.1): where an objective is shown.
package net.minecraft.world.scores;

public enum DisplaySlot {
    LIST,
    SIDEBAR,
    BELOW_NAME
}
