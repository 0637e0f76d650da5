// Stand-in for the game's KeyMapping (Minecraft 26.1): a named action bound to a key, counting presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = this.defaultKey;
        this.category = category;
        ALL.put(name, this);
        resetMapping();
    }

    /** A press of the key, as the keyboard or mouse handler reports it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) {
            MAP.computeIfAbsent(mapping.key, key -> new ArrayList<>()).add(mapping);
        }
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public InputConstants.Key getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public Component getTranslatedKeyMessage() {
        return this.key.getDisplayName();
    }

    public record Category(Identifier id) {
        /**
         * Only wraps the id in this stub; the game's register also adds the category to its list
         * of categories.
         */
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
