// Stand-in for the game's EntityAttachment (Minecraft 26.1): points fixed to an entity.
package net.minecraft.world.entity;

public enum EntityAttachment {
    PASSENGER,
    VEHICLE,
    NAME_TAG
}
