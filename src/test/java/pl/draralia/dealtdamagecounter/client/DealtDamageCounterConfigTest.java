/*
 * Checks DealtDamageCounterConfig.load against its JSON file in the Fabric config folder, with no
 * world set up. A missing, empty or broken file gives the defaults (every toggle on, both chat
 * intervals 1) and is rewritten with them. A readable file keeps its keys, takes defaults for the
 * rest and has out-of-range intervals moved to the nearest bound.
 */
package pl.draralia.dealtdamagecounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class DealtDamageCounterConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("dealt-damage-counter.json");

    @Test
    void missingFileGivesDefaultsAndWritesThem() throws IOException {
        Files.deleteIfExists(FILE);
        assertDefaults(DealtDamageCounterConfig.load());
        JsonObject written = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        // Nine keys: the seven toggles checked in assertDefaults plus the two chat intervals.
        assertEquals(9, written.size());
        assertTrue(written.get("consoleEnabled").getAsBoolean());
        assertEquals(1, written.get("takenChatHitInterval").getAsInt());
    }

    @Test
    void outOfRangeIntervalsAreClampedAndOtherKeysReadAsWritten() throws IOException {
        Files.createDirectories(FILE.getParent());
        // The file has only four keys: 0 is raised to 1 and 25 is lowered to 10, while
        // takenScreenEnabled, absent here, keeps its default, true.
        Files.writeString(FILE, "{\"dealtChatHitInterval\": 0, \"takenChatHitInterval\": 25,"
            + " \"dealtOverheadEnabled\": false, \"takenChatEnabled\": false}");
        DealtDamageCounterConfig config = DealtDamageCounterConfig.load();
        assertEquals(1, config.dealtChatHitInterval());
        assertEquals(10, config.takenChatHitInterval());
        assertFalse(config.dealtOverheadEnabled());
        assertFalse(config.takenChatEnabled());
        assertTrue(config.takenScreenEnabled());
    }

    @Test
    void emptyOrMalformedFileFallsBackToDefaults() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "");
        assertDefaults(DealtDamageCounterConfig.load());
        assertTrue(Files.readString(FILE).contains("\"dealtChatHitInterval\": 1"));

        // Cut-off JSON is treated like an empty file: its 3 is discarded and the defaults are
        // written back.
        Files.writeString(FILE, "{\"dealtChatHitInterval\": 3,");
        assertDefaults(DealtDamageCounterConfig.load());
        assertTrue(Files.readString(FILE).contains("\"dealtChatHitInterval\": 1"));
    }

    private static void assertDefaults(DealtDamageCounterConfig config) {
        assertTrue(config.consoleEnabled() && config.dealtConsoleEnabled() && config.dealtOverheadEnabled()
            && config.dealtChatEnabled() && config.takenConsoleEnabled() && config.takenScreenEnabled() && config.takenChatEnabled());
        assertEquals(1, config.dealtChatHitInterval());
        assertEquals(1, config.takenChatHitInterval());
    }
}
