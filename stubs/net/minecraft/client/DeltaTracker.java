// Stand-in for the game's DeltaTracker (Minecraft 26.1): the part of a tick a frame is drawn at.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
