// Stand-in for the Bukkit API: an item, by its type id.
package org.bukkit.inventory;

import org.bukkit.material.MaterialData;

public class ItemStack {
    private final int typeId;

    public ItemStack(int typeId) { this.typeId = typeId; }

    public int getTypeId() { return typeId; }

    public MaterialData getData() { return new MaterialData(typeId); }
}
