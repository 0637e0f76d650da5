// Stand-in for the game's ClientLevel (Minecraft 26.1): the level the client sees, its players by UUID.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Builds a new list by scanning every entity on each call, whereas the game's client level
     * keeps its own list of players.
     */
    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : this.entities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return this.players().stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
