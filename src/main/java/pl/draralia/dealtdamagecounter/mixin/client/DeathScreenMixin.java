/*
 * Injects at the end of the death screen's render-state extraction, so the mod's damage HUD is
 * drawn on top of the finished death screen. It passes the full GUI width and height, so the HUD
 * lays itself out against the whole screen.
 */
package pl.draralia.dealtdamagecounter.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.draralia.dealtdamagecounter.client.DealtDamageCounterClient;

@Mixin(DeathScreen.class)
abstract class DeathScreenMixin {
    @Inject(
            method = "extractRenderState",
            at = @At("TAIL"))
    private void dealtDamageCounter$renderDamageOnDeathScreen(
            GuiGraphicsExtractor guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo callbackInfo) {
        DealtDamageCounterClient.renderDamageHud(guiGraphics, guiGraphics.guiWidth(), guiGraphics.guiHeight());
    }
}
