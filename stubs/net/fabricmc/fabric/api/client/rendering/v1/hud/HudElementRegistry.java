// Stand-in for Fabric API's HudElementRegistry: the HUD elements in drawing order. The game's own
// elements draw nothing here, so an element attached after one of them keeps its place in the order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier beforeThis, Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public static Iterable<HudElement> elements() {
        return ELEMENTS.values();
    }
}
