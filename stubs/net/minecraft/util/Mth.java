// Stand-in for the game's Mth (Minecraft 26.1): the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
