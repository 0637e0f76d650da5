// Stand-in for the game's Util (Minecraft 26.1): a millisecond clock.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
