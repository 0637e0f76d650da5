// Stand-in for the game's ClientboundDamageEventPacket (Minecraft 26.1): the server's word that an
// entity took damage, with the damage type's message id and the causing and direct entity ids (-1 for none).
package net.minecraft.network.protocol.game;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public record ClientboundDamageEventPacket(int entityId, String msgId, int sourceCauseId, int sourceDirectId) {
    public DamageSource getSource(Level level) {
        return new DamageSource(this.msgId, level.getEntity(this.sourceCauseId), level.getEntity(this.sourceDirectId));
    }
}
