// Stand-in for the Bukkit API: a player's inventory, as far as the item in hand.
package org.bukkit.inventory;

public class PlayerInventory {
    private ItemStack itemInHand = new ItemStack(0);

    public ItemStack getItemInHand() { return itemInHand; }

    public void setItemInHand(ItemStack item) { itemInHand = item; }
}
