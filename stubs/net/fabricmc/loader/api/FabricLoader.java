// Stand-in for Fabric Loader: the game folder (system property game.dir, run/ by default), its config
// folder, and the entrypoints and mixin configs listed in each fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    this.mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("game.dir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return this.getGameDir().resolve("config");
    }

    /** Creates each class listed under the key in the mods' entrypoints. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (String className : this.values("entrypoints", key)) {
            try {
                entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create entrypoint " + className, exception);
            }
        }
        return entrypoints;
    }

    /** The mod ids, whose assets/&lt;id&gt;/ folders hold their resources. */
    public List<String> modIds() {
        return this.mods.stream().map(mod -> mod.get("id").getAsString()).toList();
    }

    /** The mixin config files the mods name. */
    public List<String> mixinConfigs() {
        return this.values(null, "mixins");
    }

    private List<String> values(String section, String key) {
        List<String> values = new ArrayList<>();
        for (JsonObject mod : this.mods) {
            JsonObject parent = section == null ? mod : mod.getAsJsonObject(section);
            if (parent != null && parent.has(key)) {
                for (JsonElement element : parent.getAsJsonArray(key)) {
                    values.add(element.getAsString());
                }
            }
        }
        return values;
    }
}
