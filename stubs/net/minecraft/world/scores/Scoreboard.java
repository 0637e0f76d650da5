// Stand-in for the game's Scoreboard (Minecraft 26.1): display objectives and scores by holder name.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) {
        return this.displayObjectives.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        this.displayObjectives.put(slot, objective);
    }

    /**
     * No such method in the game, which sets a score through the ScoreAccess from
     * getOrCreatePlayerScore.
     */
    public void setScore(String holder, Objective objective, int value) {
        this.scores.computeIfAbsent(holder, name -> new HashMap<>()).put(objective, value);
    }

    public ReadOnlyScoreInfo getPlayerScoreInfo(Entity holder, Objective objective) {
        Integer value = this.scores.getOrDefault(holder.getScoreboardName(), Map.of()).get(objective);
        return value == null ? null : () -> value;
    }
}
