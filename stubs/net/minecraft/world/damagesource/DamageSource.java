// Stand-in for the game's DamageSource (Minecraft 26.1): the damage type's message id and the causing and direct entities.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(String msgId, Entity causingEntity, Entity directEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public Entity getEntity() {
        return this.causingEntity;
    }

    public Entity getDirectEntity() {
        return this.directEntity;
    }
}
