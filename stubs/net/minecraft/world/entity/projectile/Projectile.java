// Stand-in for the game's Projectile (Minecraft 26.1): an entity with the owner that shot it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(Level level, Entity owner) {
        super(level, UUID.randomUUID(), 0.5F, 0.5F);
        this.owner = owner;
    }

    public Entity getOwner() {
        return this.owner;
    }
}
