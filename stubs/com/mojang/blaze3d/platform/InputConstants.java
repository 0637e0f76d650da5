// Stand-in for the game's InputConstants (Minecraft 26.1): keys and mouse buttons by GLFW code, with a name each.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return this.keys.computeIfAbsent(value, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private static final Map<Integer, String> NAMES = Map.of(
            -1, "Not Bound", 32, "Space", 256, "Escape", 257, "Enter", 258, "Tab",
            340, "Left Shift", 341, "Left Control", 342, "Left Alt", 345, "Right Control", 346, "Right Alt");

        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /** The name the game shows for the key, e.g. "Right Control", "K", "F5" or "Middle Button". */
        public Component getDisplayName() {
            if (this.type == Type.MOUSE) {
                return Component.literal(switch (this.value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (this.value + 1);
                });
            }
            if (this.value >= 290 && this.value <= 314) {
                return Component.literal("F" + (this.value - 289));
            }
            if (this.value >= 33 && this.value <= 96) {
                return Component.literal(String.valueOf((char) this.value));
            }
            return Component.literal(NAMES.getOrDefault(this.value, "Key " + this.value));
        }

        /** The name written to options.txt. */
        public String getName() {
            // This stub writes the raw code, such as key.keyboard.75 or key.mouse.2, whereas the
            // game writes word names such as key.keyboard.k or key.mouse.middle.
            return (this.type == Type.MOUSE ? "key.mouse." : "key.keyboard.") + this.value;
        }
    }
}
