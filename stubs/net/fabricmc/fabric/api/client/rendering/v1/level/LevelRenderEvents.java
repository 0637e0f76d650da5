// Stand-in for Fabric API's LevelRenderEvents: COLLECT_SUBMITS runs at the start of each frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>();

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
