// Stand-in for the Paper API (org.bukkit.inventory.InventoryView): what opening an inventory returns.
package org.bukkit.inventory;

public class InventoryView {
}
