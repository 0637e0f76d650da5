// Stand-in for the game's ClientPacketListener (Minecraft 26.1): receives the server's packets. The
// game's own damage handling (the hurt animation) is not stood in; the injected mixin handlers run.
package net.minecraft.client.multiplayer;

import net.fabricmc.loader.impl.MixinHandlers;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

public class ClientPacketListener {
    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        MixinHandlers.run(ClientPacketListener.class, "handleDamageEvent", "HEAD", packet);
        MixinHandlers.run(ClientPacketListener.class, "handleDamageEvent", "TAIL", packet);
    }
}
