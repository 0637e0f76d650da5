// Stand-in for the game's Player (Minecraft 26.1): a profile, health and absorption, set as the server sends them.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final GameProfile gameProfile;
    private float health = 20.0F;
    private float absorptionAmount;
    private boolean spectator;

    public Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.id(), 0.6F, 1.8F);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return this.gameProfile.name();
    }

    public float getHealth() {
        return this.health;
    }

    /**
     * Stores the value as given, whereas the game clamps health between zero and the player's
     * maximum health.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    public float getAbsorptionAmount() {
        return this.absorptionAmount;
    }

    /**
     * Also unclamped here, unlike the game, which keeps absorption between zero and its maximum.
     */
    public void setAbsorptionAmount(float absorptionAmount) {
        this.absorptionAmount = absorptionAmount;
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    public boolean isSpectator() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
