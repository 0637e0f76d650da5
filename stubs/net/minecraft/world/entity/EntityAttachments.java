// Stand-in for the game's EntityAttachments (Minecraft 26.1): the name tag sits at the top of the box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record EntityAttachments(float height) {
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        return attachment == EntityAttachment.NAME_TAG && index == 0 ? new Vec3(0.0D, this.height, 0.0D) : null;
    }
}
