// Stand-in for the Bukkit API: a block of the world, by its type id.
package org.bukkit.block;

public class Block {
    private final int typeId;

    public Block(int typeId) { this.typeId = typeId; }

    public int getTypeId() { return typeId; }
}
