// Stand-in for the Bukkit API: a position in the world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    public Location subtract(double x, double y, double z) {
        this.x -= x;
        this.y -= y;
        this.z -= z;
        return this;
    }

    public Block getBlock() { return new Block(world.getBlockTypeIdAt(getBlockX(), getBlockY(), getBlockZ())); }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    /**
     * Gives only the coordinates, unlike Bukkit, which also lists world, pitch and yaw.
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z; }
}
