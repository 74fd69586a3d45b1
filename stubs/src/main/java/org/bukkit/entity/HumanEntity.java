// Stand-in for the Paper API (org.bukkit.entity.HumanEntity): the one who clicks in a menu.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
    String getName();

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
