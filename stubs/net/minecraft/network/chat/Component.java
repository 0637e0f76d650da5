// Stand-in for the game's Component and MutableComponent (Minecraft 26.1): literal or translated text
// with a style. A translation key is looked up in the language files; an unknown key shows as itself.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public final class Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private Style style = Style.EMPTY;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    public static Component empty() {
        return literal("");
    }

    public Style getStyle() {
        return this.style;
    }

    public Component withStyle(UnaryOperator<Style> change) {
        this.style = change.apply(this.style);
        return this;
    }

    public Component withColor(int color) {
        return this.withStyle(style -> style.withColor(color));
    }

    public Component copy() {
        Component copy = new Component(this.text, this.args, this.translatable);
        copy.style = this.style;
        return copy;
    }

    public String getString() {
        if (!this.translatable) {
            return this.text;
        }
        Object[] values = new Object[this.args.length];
        for (int index = 0; index < values.length; index++) {
            values[index] = this.args[index] instanceof Component component ? component.getString() : String.valueOf(this.args[index]);
        }
        // Formats the translated pattern with String.format over values already turned into
        // strings, unlike the game, which parses only %s, numbered %1$s-style and %% placeholders
        // itself.
        return String.format(Language.getInstance().getOrDefault(this.text), values);
    }

    public FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(this.getString(), this.style);
    }

    @Override
    public String toString() {
        return this.getString();
    }
}
