/*
 * Holds the mod's on/off toggles and chat hit intervals and stores them as pretty-printed JSON in
 * the Fabric config directory using Gson. load() reads the file, clamps the intervals, or falls
 * back to defaults and writes them out. Setters change only the in-memory object, and changes
 * reach disk only when save() is called. Gson maps JSON keys to field names, and because the class
 * has a no-argument constructor, keys missing from the file keep the field initialisers' defaults.
 */
package pl.draralia.dealtdamagecounter.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DealtDamageCounterConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(DealtDamageCounterClient.MOD_ID + "_config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class loads.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve("dealt-damage-counter.json");

    /**
     * Gson reads and writes these fields under their own names, so renaming a field changes the
     * file's keys, and existing files then fall back to the default for it.
     */
    private boolean consoleEnabled = true;
    private boolean dealtConsoleEnabled = true;
    private boolean dealtOverheadEnabled = true;
    private boolean dealtChatEnabled = true;
    private int dealtChatHitInterval = 1;
    private boolean takenConsoleEnabled = true;
    private boolean takenScreenEnabled = true;
    private boolean takenChatEnabled = true;
    private int takenChatHitInterval = 1;

    /**
     * sanitize runs only on an object read from disk; fresh defaults already lie in range.
     */
    static DealtDamageCounterConfig load() {
        // A missing file, an empty file (fromJson returns null), malformed JSON or a read error all
        // fall back to defaults, which are then written out and replace whatever file was there.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                final DealtDamageCounterConfig loaded =
                    GSON.fromJson(reader, DealtDamageCounterConfig.class);
                if (loaded != null) {
                    // Repairs hand-edited intervals, so 0 becomes 1 and 25 becomes 10. The clamped
                    // values reach the file only at the next save.
                    loaded.sanitize();
                    return loaded;
                }
            } catch (final IOException | JsonParseException exception) {
                // The error is logged and not rethrown, so loading still returns a usable config.
                LOGGER.warn("Failed to load Dealt Damage Counter config", exception);
            }
        }

        final DealtDamageCounterConfig defaults = defaults();
        defaults.save();
        return defaults;
    }

    static DealtDamageCounterConfig defaults() {
        return new DealtDamageCounterConfig();
    }

    /**
     * Copies each of the nine fields from a fresh instance instead of replacing the object, so
     * code holding this reference sees the reset. It does not save.
     */
    void resetToDefaults() {
        final DealtDamageCounterConfig defaults = defaults();
        this.consoleEnabled = defaults.consoleEnabled;
        this.dealtConsoleEnabled = defaults.dealtConsoleEnabled;
        this.dealtOverheadEnabled = defaults.dealtOverheadEnabled;
        this.dealtChatEnabled = defaults.dealtChatEnabled;
        this.takenConsoleEnabled = defaults.takenConsoleEnabled;
        this.takenScreenEnabled = defaults.takenScreenEnabled;
        this.takenChatEnabled = defaults.takenChatEnabled;
        this.dealtChatHitInterval = defaults.dealtChatHitInterval;
        this.takenChatHitInterval = defaults.takenChatHitInterval;
    }

    void save() {
        try {
            // Creates the config directory if needed; the file itself is then overwritten whole.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (final IOException exception) {
            // Failures are only logged, so callers get no signal that the write did not happen.
            LOGGER.warn("Failed to save Dealt Damage Counter config", exception);
        }
    }

    boolean consoleEnabled() {
        return this.consoleEnabled;
    }

    void setConsoleEnabled(final boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
    }

    boolean dealtConsoleEnabled() {
        return this.dealtConsoleEnabled;
    }

    void setDealtConsoleEnabled(final boolean dealtConsoleEnabled) {
        this.dealtConsoleEnabled = dealtConsoleEnabled;
    }

    boolean dealtOverheadEnabled() {
        return this.dealtOverheadEnabled;
    }

    void setDealtOverheadEnabled(final boolean dealtOverheadEnabled) {
        this.dealtOverheadEnabled = dealtOverheadEnabled;
    }

    boolean dealtChatEnabled() {
        return this.dealtChatEnabled;
    }

    void setDealtChatEnabled(final boolean dealtChatEnabled) {
        this.dealtChatEnabled = dealtChatEnabled;
    }

    int dealtChatHitInterval() {
        return this.dealtChatHitInterval;
    }

    /**
     * Out-of-range input is clamped, not rejected: 0 stores 1 and 15 stores 10.
     */
    void setDealtChatHitInterval(final int dealtChatHitInterval) {
        this.dealtChatHitInterval = clampHitInterval(dealtChatHitInterval);
    }

    boolean takenConsoleEnabled() {
        return this.takenConsoleEnabled;
    }

    void setTakenConsoleEnabled(final boolean takenConsoleEnabled) {
        this.takenConsoleEnabled = takenConsoleEnabled;
    }

    boolean takenScreenEnabled() {
        return this.takenScreenEnabled;
    }

    void setTakenScreenEnabled(final boolean takenScreenEnabled) {
        this.takenScreenEnabled = takenScreenEnabled;
    }

    boolean takenChatEnabled() {
        return this.takenChatEnabled;
    }

    void setTakenChatEnabled(final boolean takenChatEnabled) {
        this.takenChatEnabled = takenChatEnabled;
    }

    int takenChatHitInterval() {
        return this.takenChatHitInterval;
    }

    void setTakenChatHitInterval(final int takenChatHitInterval) {
        this.takenChatHitInterval = clampHitInterval(takenChatHitInterval);
    }

    private void sanitize() {
        this.dealtChatHitInterval = clampHitInterval(this.dealtChatHitInterval);
        this.takenChatHitInterval = clampHitInterval(this.takenChatHitInterval);
    }

    // Hit intervals are kept within 1..10.
    private static int clampHitInterval(final int value) {
        // -5 gives 1, 4 stays 4, and 99 gives 10.
        return Math.max(1, Math.min(10, value));
    }
}
