// Stand-in for the game's Language (Minecraft 26.1): en_us translations read from each mod's
// assets/<mod id>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    /**
     * Loads only en_us, once, from each mod's file on the classpath; the game builds its language
     * from the chosen locale across all resource packs, its own strings included.
     */
    private Language() {
        for (String modId : FabricLoader.getInstance().modIds()) {
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> this.translations.put(entry.getKey(), entry.getValue().getAsString()));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return this.translations.getOrDefault(key, key);
    }
}
