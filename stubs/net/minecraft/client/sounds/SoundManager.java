// Stand-in for the game's SoundManager (Minecraft 26.1): no audio device here; it keeps what was played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(String sound) {
        this.played.add(sound);
    }
}
