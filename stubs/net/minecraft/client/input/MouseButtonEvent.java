// Stand-in for the game's MouseButtonEvent (Minecraft 26.1): a mouse button at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
