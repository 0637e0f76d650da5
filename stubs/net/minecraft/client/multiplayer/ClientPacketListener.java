// Stand-in for the game's ClientPacketListener (Minecraft 26.1): receives the server's packets. A
// packet reaches the handler first on the network thread, which hands it to the game thread, as the
// game's thread check does. The game's own damage handling (the hurt animation) is not stood in; the
// injected mixin handlers run.
package net.minecraft.client.multiplayer;

import net.fabricmc.loader.impl.MixinHandlers;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

public class ClientPacketListener {
    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        MixinHandlers.run(ClientPacketListener.class, "handleDamageEvent", "HEAD", packet);
        Minecraft client = Minecraft.getInstance();
        if (!client.isSameThread()) {
            client.execute(() -> this.handleDamageEvent(packet));
            return;
        }
        MixinHandlers.run(ClientPacketListener.class, "handleDamageEvent", "TAIL", packet);
    }

    /** The connection's part: the packet arrives on the network thread, which calls the handler. */
    public void receive(ClientboundDamageEventPacket packet) throws InterruptedException {
        Thread network = new Thread(() -> this.handleDamageEvent(packet), "Netty Client IO");
        network.start();
        network.join();
    }
}
