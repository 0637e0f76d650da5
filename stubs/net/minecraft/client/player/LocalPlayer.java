// Stand-in for the game's LocalPlayer (Minecraft 26.1): the client's own player, keeping its chat lines.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public void sendSystemMessage(Component message) {
        this.chat.add(message);
    }
}
