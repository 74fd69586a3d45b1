// Stand-in for the Paper API (org.bukkit.inventory.Inventory): a menu's slots and its holder.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
