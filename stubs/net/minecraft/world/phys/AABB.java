// Stand-in for the game's AABB (Minecraft 26.1): an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /**
     * Corners are kept exactly as given, whereas the game's AABB sorts each pair with min and max.
     */
    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(this.minX - x, this.minY - y, this.minZ - z, this.maxX + x, this.maxY + y, this.maxZ + z);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(this.minX + x, this.minY + y, this.minZ + z, this.maxX + x, this.maxY + y, this.maxZ + z);
    }

    public boolean intersects(AABB other) {
        return this.minX < other.maxX && this.maxX > other.minX
            && this.minY < other.maxY && this.maxY > other.minY
            && this.minZ < other.maxZ && this.maxZ > other.minZ;
    }
}
