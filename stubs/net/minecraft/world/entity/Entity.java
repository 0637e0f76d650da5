// Stand-in for the game's Entity (Minecraft 26.1): id, UUID, position, box and the flags the mod reads.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Level level;
    private final UUID uuid;
    private final int id = NEXT_ID.getAndIncrement();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private final float bbWidth;
    private final float bbHeight;
    private Component customName;
    private boolean invisible;
    private boolean shiftKeyDown;

    public Entity(Level level, UUID uuid, float bbWidth, float bbHeight) {
        this.level = level;
        this.uuid = uuid;
        this.bbWidth = bbWidth;
        this.bbHeight = bbHeight;
    }

    public Level level() {
        return this.level;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public int getId() {
        return this.id;
    }

    public Component getName() {
        // Without a custom name this falls back to the Java class's simple name, whereas the game
        // uses the entity type's translated name.
        return this.customName != null ? this.customName : Component.literal(this.getClass().getSimpleName());
    }

    public String getScoreboardName() {
        return this.uuid.toString();
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getBbHeight() {
        return this.bbHeight;
    }

    public AABB getBoundingBox() {
        double half = this.bbWidth / 2.0D;
        return new AABB(this.x - half, this.y, this.z - half, this.x + half, this.y + this.bbHeight, this.z + half);
    }

    public EntityAttachments getAttachments() {
        return new EntityAttachments(this.bbHeight);
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * The viewer is ignored here; the game also hides an invisible entity from nobody who is a
     * spectator, and shows it to teammates whose team can see friendly invisibles.
     */
    public boolean isInvisibleTo(Entity viewer) {
        return this.invisible;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
