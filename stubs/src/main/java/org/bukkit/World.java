// Stand-in for the Bukkit API: one world of the blocks that were set, over flat grass (id 2) below y 64.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {
    private final Map<String, Integer> blocks = new HashMap<>();

    public void setBlock(int x, int y, int z, int id) { blocks.put(x + "," + y + "," + z, id); }

    public int getBlockTypeIdAt(int x, int y, int z) { return blocks.getOrDefault(x + "," + y + "," + z, y < 64 ? 2 : 0); }

    /** The y just above the top block that is not air. */
    public int getHighestBlockYAt(int x, int z) {
        int y = 255;
        while (y >= 0 && getBlockTypeIdAt(x, y, z) == 0) y--;
        return y + 1;
    }

    public void strikeLightningEffect(Location location) { System.out.println("lightning strikes at " + location); }

    public void playEffect(Location location, Effect effect, int data) { System.out.println("effect " + effect + " at " + location); }
}
