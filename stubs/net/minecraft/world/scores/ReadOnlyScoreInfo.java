// Stand-in for the game's ReadOnlyScoreInfo (Minecraft 26.1): one holder's score.
package net.minecraft.world.scores;

public interface ReadOnlyScoreInfo {
    int value();
}
