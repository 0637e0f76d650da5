// Stand-in for the game's Level (Minecraft 26.1): entities by id and a scoreboard.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();

    public void addEntity(Entity entity) {
        this.entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return this.entities.get(id);
    }

    protected Iterable<Entity> entities() {
        return this.entities.values();
    }

    public Scoreboard getScoreboard() {
        return this.scoreboard;
    }

    /**
     * Scans every entity in the order added, whereas the game searches only sections near the box
     * and also returns parts of multipart entities.
     */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        return this.entities.values().stream()
            .filter(entity -> entity != except && entity.getBoundingBox().intersects(area) && predicate.test(entity))
            .toList();
    }
}
