package pl.draralia.dealtdamagecounter.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.draralia.dealtdamagecounter.client.DealtDamageCounterClient;

@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {
    /**
     * Runs at HEAD and does not cancel, so the vanilla damage handling still follows. The packet
     * first reaches HEAD on the network thread, which hands it to the game thread; only the game
     * thread's pass is counted.
     */
    @Inject(
            method = "handleDamageEvent",
            at = @At("HEAD"))
    private void dealtDamageCounter$onDamageEvent(ClientboundDamageEventPacket packet, CallbackInfo callbackInfo) {
        if (!Minecraft.getInstance().isSameThread()) {
            return;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // Resolving the packet's damage source needs the client level. Without a loaded world the
        // event is skipped.
        if (level == null) {
            return;
        }

        DealtDamageCounterClient.handleDamageEvent(level, packet.entityId(), packet.getSource(level));
    }
}
