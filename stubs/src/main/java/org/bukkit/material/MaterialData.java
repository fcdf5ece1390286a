// Stand-in for the Bukkit API: the material of an item, named by its type id.
package org.bukkit.material;

public class MaterialData {
    private final int typeId;

    public MaterialData(int typeId) { this.typeId = typeId; }

    @Override
    public String toString() { return "BLOCK_" + typeId; }
}
