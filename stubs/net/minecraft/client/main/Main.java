// Stand-in for the game's launcher: one short example that does the game's part for the mod. It
// launches the mod as Fabric does, plays a short fight between the local player Steve and Alex through
// damage packets and health changes, and prints what a player would see: chat, the HUD label, the
// overhead labels, the settings panel and the Mod Menu screen. Then it stops the client.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static final ClientPacketListener CONNECTION = new ClientPacketListener();

    private Main() {
    }

    /**
     * The command-line arguments are ignored here, unlike the game's main, which parses them into
     * the client's launch options before running it.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        System.out.println("Game folder: " + FabricLoader.getInstance().getGameDir());
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        ClientLevel level = new ClientLevel();
        LocalPlayer steve = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Steve"));
        Player alex = new Player(level, new GameProfile(UUID.randomUUID(), "Alex"));
        steve.setPos(0.0D, 64.0D, 0.0D);
        alex.setPos(0.0D, 64.0D, 3.0D);
        level.addEntity(steve);
        level.addEntity(alex);
        CLIENT.level = level;
        CLIENT.player = steve;
        CLIENT.tick();

        System.out.println("\n== Steve hits Alex for 6");
        hit(steve, alex, 14.0F);
        ticks(2);
        printFrame();
        System.out.println("\n== Alex hits Steve for 3");
        hit(alex, steve, 17.0F);
        printFrame();
        System.out.println("\n== Steve hits Alex for 7, then for the last 7");
        hit(steve, alex, 7.0F);
        ticks(4);
        hit(steve, alex, 0.0F);
        ticks(3);
        printFrame();

        System.out.println("\n== Chat");
        for (Component line : steve.chat) {
            System.out.println(String.format("  [#%06X] %s", line.getStyle().color(), line.getString()));
        }

        System.out.println("\n== Panel key pressed");
        CLIENT.pressKey(GLFW.GLFW_KEY_RIGHT_CONTROL);
        CLIENT.tick();
        System.out.println("Open screen: " + CLIENT.screen.getClass().getSimpleName());
        for (GuiGraphicsExtractor.Text text : CLIENT.renderFrame().gui().texts) {
            System.out.println("  " + text.text());
        }

        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        CLIENT.setScreen(modMenu.getModConfigScreenFactory().create(CLIENT.screen));
        System.out.println("\n== Mod Menu opens: " + CLIENT.screen.getTitle().getString());

        CLIENT.stop();
        Path config = FabricLoader.getInstance().getConfigDir().resolve("dealt-damage-counter.json");
        System.out.println("\n== Client stopped; " + config + ":\n" + Files.readString(config));
    }

    private static void hit(Player attacker, Player target, float health) throws InterruptedException {
        CONNECTION.receive(new ClientboundDamageEventPacket(target.getId(), "player", attacker.getId(), attacker.getId()));
        target.setHealth(health);
        CLIENT.tick();
    }

    private static void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            CLIENT.tick();
        }
    }

    private static void printFrame() {
        Minecraft.Frame frame = CLIENT.renderFrame();
        for (MultiBufferSource.Text text : frame.level().texts) {
            System.out.println(String.format("  over a head: %s [#%08X, %s] at %.2f blocks above the camera, %.2f ahead",
                text.text(), text.color(), text.mode(), text.position().y(), text.position().z()));
        }
        for (GuiGraphicsExtractor.Text text : frame.gui().texts) {
            System.out.println(String.format("  HUD: %s [#%08X] at %d, %d", text.text(), text.color(), text.x(), text.y()));
        }
    }
}
