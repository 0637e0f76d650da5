// Stand-in for the game's DeathScreen (Minecraft 26.1): draws its title and cause of death; the
// mixin handlers injected into extractRenderState run around it.
package net.minecraft.client.gui.screens;

import net.fabricmc.loader.impl.MixinHandlers;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;

    public DeathScreen(Component causeOfDeath) {
        // The title is a fixed literal here, while the game's death screen uses a translated
        // title, with a separate one for hardcore worlds.
        super(Component.literal("You Died!"));
        this.causeOfDeath = causeOfDeath;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        MixinHandlers.run(DeathScreen.class, "extractRenderState", "HEAD", guiGraphics, mouseX, mouseY, partialTick);
        this.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.text(this.font, this.title, (this.width - this.font.width(this.title)) / 2, 30, 0xFFFFFFFF, true);
        guiGraphics.text(this.font, this.causeOfDeath, (this.width - this.font.width(this.causeOfDeath)) / 2, 85, 0xFFFFFFFF, true);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        MixinHandlers.run(DeathScreen.class, "extractRenderState", "TAIL", guiGraphics, mouseX, mouseY, partialTick);
    }
}
