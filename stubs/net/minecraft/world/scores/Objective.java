// Stand-in for the game's Objective (Minecraft 26.1): a named score.
package net.minecraft.world.scores;

public record Objective(String name) {
}
