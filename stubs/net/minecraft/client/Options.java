// Stand-in for the game's Options (Minecraft 26.1): the key mappings, saved to options.txt in the game folder.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Path optionsFile;

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
    }

    /**
     * Only key lines are written and nothing reads them back, unlike the game's full Options.
     */
    public void save() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : this.keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.getKey().getName());
        }
        try {
            Files.createDirectories(this.optionsFile.getParent());
            Files.write(this.optionsFile, lines);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
