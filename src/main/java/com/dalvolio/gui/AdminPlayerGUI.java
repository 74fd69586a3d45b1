/*
 * Builds a 36-slot menu for managing one target player's unlocked options. It keeps the target so
 * it can be read back through getTarget. The constructor reads the target's PlayerData once and
 * places a header showing active type, active id and unlock count. It also places two items
 * labeled to give or remove all options. Later changes to the player's data do not show until a
 * new instance is built.
 */
package com.dalvolio.gui;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;
import com.dalvolio.util.ComponentUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class AdminPlayerGUI implements InventoryHolder {
    private final DalvoLio plugin;
    private final Player target;
    private final Inventory inventory;

    public AdminPlayerGUI(DalvoLio plugin, Player target) {
        this.plugin = plugin;
        this.target = target;
        String title = plugin.getConfigManager().getGui().getString("gui.title.admin_player", "<gradient:#ff5555:#ffaa00><bold>Manage Player Access</bold></gradient>");
        this.inventory = Bukkit.createInventory(this, 36, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        // Data is read for the target, not for the admin who will view the menu.
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(target);

        // Header Info
        ItemStack info = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta iMeta = info.getItemMeta();
        if (iMeta != null) {
            iMeta.displayName(ComponentUtil.parseMiniMessage("<gold><bold>Target: " + target.getName() + "</bold></gold>"));
            List<Component> lore = new ArrayList<>();
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Active Type:</gray> <white>" + data.getActiveType() + "</white>"));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Active ID:</gray> <white>" + data.getActiveId() + "</white>"));
            // Shows the size of the unlocked-options collection at build time.
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Total Unlocked:</gray> <white>" + data.getUnlockedOptions().size() + "</white>"));
            iMeta.lore(lore);
            info.setItemMeta(iMeta);
        }
        // Slot 4 is the middle of the top row. Slots 11 and 15 sit two to each side of the second
        // row's center at 13.
        inventory.setItem(4, info);

        // Unlock All Button
        ItemStack giveAll = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta gMeta = giveAll.getItemMeta();
        if (gMeta != null) {
            gMeta.displayName(ComponentUtil.parseMiniMessage("<green><bold>Give All Options</bold></green>"));
            gMeta.lore(List.of(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Click to unlock all colors/gradients/patterns for " + target.getName() + "</gray>")));
            giveAll.setItemMeta(gMeta);
        }
        inventory.setItem(11, giveAll);

        // Clear All Button
        ItemStack removeAll = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta rMeta = removeAll.getItemMeta();
        if (rMeta != null) {
            rMeta.displayName(ComponentUtil.parseMiniMessage("<red><bold>Remove All Options</bold></red>"));
            rMeta.lore(List.of(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Click to lock all options for " + target.getName() + "</gray>")));
            removeAll.setItemMeta(rMeta);
        }
        inventory.setItem(15, removeAll);
    }

    /**
     * Gives back the player this menu was built for, as distinct from whoever views it.
     */
    public Player getTarget() { return target; }

    public void open(Player admin) {
        // The viewer is the admin passed in here; the items describe the target.
        admin.openInventory(inventory);
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
