// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * getBlock builds a new Block at the floored point, where Bukkit asks the World for it.
 */
public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return this.world;
    }

    public Block getBlock() {
        return new Block(new Location(this.world, Math.floor(this.x), Math.floor(this.y), Math.floor(this.z)));
    }
}
