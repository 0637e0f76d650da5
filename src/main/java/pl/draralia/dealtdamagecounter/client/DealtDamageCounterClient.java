/*
 * Client entry point that wires the mod into the game. The config is loaded once when the class
 * initialises, and a single tracker is built from that same config. onInitializeClient registers
 * the panel key, a per-tick handler, world label and HUD rendering through the tracker, and a
 * config save on shutdown. Static accessors and the two public forwarders let other classes reach
 * the shared config, tracker and key. openPanelKey stays null until onInitializeClient runs, so
 * the rebind and reset methods depend on that call having happened first.
 */
package pl.draralia.dealtdamagecounter.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DealtDamageCounterClient implements ClientModInitializer {
    public static final String MOD_ID = "dealt_damage_counter";
    private static final int DEFAULT_OPEN_PANEL_KEY = GLFW.GLFW_KEY_RIGHT_CONTROL;

    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Loading may write a default config file as a side effect of class initialisation. TRACKER
     * receives this same instance.
     */
    private static final DealtDamageCounterConfig CONFIG = DealtDamageCounterConfig.load();
    private static final DamageTracker TRACKER = new DamageTracker(CONFIG);
    /**
     * Null until onInitializeClient assigns it.
     */
    private static KeyMapping openPanelKey;

    @Override
    public void onInitializeClient() {
        openPanelKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.dealt_damage_counter.open_panel",
            InputConstants.Type.KEYSYM,
            DEFAULT_OPEN_PANEL_KEY,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "general"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
        LevelRenderEvents.COLLECT_SUBMITS.register(TRACKER::renderWorldLabels);
        // The HUD element is placed after the vanilla experience level element and forwards the
        // graphics' own width and height to the tracker.
        HudElementRegistry.attachElementAfter(
            VanillaHudElements.EXPERIENCE_LEVEL,
            Identifier.fromNamespaceAndPath(MOD_ID, "taken_damage"),
            (guiGraphics, deltaTracker) -> TRACKER.renderHud(
                guiGraphics,
                guiGraphics.guiWidth(),
                guiGraphics.guiHeight()
            )
        );
        // Writes the current config to disk when the client stops.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> saveConfig());

        LOGGER.info("Dealt Damage Counter initialized");
    }

    public static void handleDamageEvent(
        final ClientLevel level,
        final int entityId,
        final DamageSource source
    ) {
        TRACKER.handleDamageEvent(level, entityId, source);
    }

    public static void renderDamageHud(final GuiGraphicsExtractor guiGraphics, final int width, final int height) {
        TRACKER.renderHud(guiGraphics, width, height);
    }

    static DealtDamageCounterConfig config() {
        return CONFIG;
    }

    static DamageTracker tracker() {
        return TRACKER;
    }

    static KeyMapping openPanelKey() {
        return openPanelKey;
    }

    /**
     * scanCode is not used; the key is resolved from keyCode alone.
     */
    static void rebindOpenPanelKey(final int keyCode, final int scanCode, final Minecraft client) {
        rebindOpenPanelKey(keyFromCode(keyCode), client);
    }

    static void rebindOpenPanelKey(final InputConstants.Key key, final Minecraft client) {
        openPanelKey.setKey(key);
        // resetMapping rebuilds the game's key lookup so the new binding takes effect immediately,
        // and options.save persists the binding with the other key settings.
        KeyMapping.resetMapping();
        client.options.save();
    }

    static void resetOpenPanelKey(final Minecraft client) {
        // Passes the default key code with a dummy scan code of 0, which the overload ignores.
        rebindOpenPanelKey(DEFAULT_OPEN_PANEL_KEY, 0, client);
    }

    static void saveConfig() {
        CONFIG.save();
    }

    /**
     * The unknown code maps to the shared UNKNOWN key, meaning unbound; any other code becomes a
     * keyboard key of type KEYSYM.
     */
    static InputConstants.Key keyFromCode(final int keyCode) {
        return keyCode == InputConstants.UNKNOWN.getValue()
            ? InputConstants.UNKNOWN
            : InputConstants.Type.KEYSYM.getOrCreate(keyCode);
    }

    private void onEndTick(final Minecraft client) {
        // Draining every queued press keeps clicks from piling up across ticks. Each press opens a
        // fresh screen, and the last one is the one that remains.
        while (openPanelKey.consumeClick()) {
            client.setScreen(new DealtDamageCounterScreen());
        }

        // The tracker ticks on every client tick, after key handling.
        TRACKER.tick(client);
    }
}
