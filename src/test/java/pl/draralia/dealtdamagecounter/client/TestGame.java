package pl.draralia.dealtdamagecounter.client;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Launches the mod once per test JVM, as Fabric does, in a clean game folder under target/, and sets
 * up a fresh world for each test: the local player Steve and another player, Alex.
 */
final class TestGame {
    static final Minecraft CLIENT = Minecraft.getInstance();
    static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("dealt-damage-counter.json");
    static ClientLevel level;
    static LocalPlayer steve;
    static Player alex;
    private static boolean launched;

    private TestGame() {
    }

    static void launch() {
        if (launched) {
            return;
        }
        try {
            Files.deleteIfExists(CONFIG_FILE);
            Files.deleteIfExists(FabricLoader.getInstance().getGameDir().resolve("options.txt"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        launched = true;
    }

    /** Leaves the world long enough for the tracker to forget it, then joins a new one. */
    static void newWorld() {
        launch();
        CLIENT.setScreen(null);
        CLIENT.player = null;
        CLIENT.level = null;
        ticks(200);
        DealtDamageCounterClient.config().resetToDefaults();
        DealtDamageCounterClient.tracker().clearConsole();
        level = new ClientLevel();
        steve = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Steve"));
        alex = player("Alex", 3.0D);
        steve.setPos(0.0D, 64.0D, 0.0D);
        level.addEntity(steve);
        CLIENT.level = level;
        CLIENT.player = steve;
        tick();
    }

    static Player player(String name, double z) {
        Player player = new Player(level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(0.0D, 64.0D, z);
        level.addEntity(player);
        return player;
    }

    static void damageEvent(Entity target, String msgId, Entity source) {
        new ClientPacketListener().handleDamageEvent(packet(target, msgId, source));
    }

    static ClientboundDamageEventPacket packet(Entity target, String msgId, Entity source) {
        return new ClientboundDamageEventPacket(target.getId(), msgId, source.getId(), source.getId());
    }

    /** A hit as the server reports it: the damage event, then the health change, then a tick. */
    static void hit(Entity attacker, Player target, float health) {
        damageEvent(target, "player", attacker);
        target.setHealth(health);
        tick();
    }

    static void tick() {
        CLIENT.tick();
    }

    static void ticks(int count) {
        for (int index = 0; index < count; index++) {
            CLIENT.tick();
        }
    }

    static String newestConsoleLine() {
        return DealtDamageCounterClient.tracker().consoleEntriesNewestFirst().get(0).line();
    }
}
