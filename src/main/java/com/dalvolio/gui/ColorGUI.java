/*
 * Builds a 54-slot color picker for one player, with one item for each configured chat color. Each
 * item looks different when the color is equipped, unlocked or locked. Unlock status comes from
 * the ChatColor integration hook, while the equipped choice comes from the player's stored active
 * type and id. Colors fill slots 0 to 44, the top five rows, and slot 49 holds a back arrow.
 * Colors past the 45th are not shown.
 */
package com.dalvolio.gui;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.ColorManager;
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

public class ColorGUI implements InventoryHolder {
    private final DalvoLio plugin;
    private final Player player;
    private final Inventory inventory;

    public ColorGUI(DalvoLio plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        String title = plugin.getConfigManager().getGui().getString("gui.title.colors", "<gradient:#00ffff:#0088ff><bold>Chat Colors</bold></gradient>");
        this.inventory = Bukkit.createInventory(this, 54, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        int slot = 0;

        for (ColorManager.ChatColorOption option : plugin.getColorManager().getColors()) {
            // The stop at 45 keeps colors out of the bottom row. With 50 colors configured, the
            // last five are left out.
            if (slot >= 45) break;

            boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "color", option.getId());
            // Both checks ignore case. An active gradient with the same id does not mark this
            // color as equipped, because the type must be "color".
            boolean selected = data.getActiveType().equalsIgnoreCase("color") && data.getActiveId().equalsIgnoreCase(option.getId());

            // Lime dye means equipped, paper means unlocked and gray dye means locked. An equipped
            // color stays lime even when the hook no longer reports it unlocked.
            ItemStack item = new ItemStack(selected ? Material.LIME_DYE : (unlocked ? Material.PAPER : Material.GRAY_DYE));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // The option's hex goes into a color tag such as <color:#ff0000>, so the name
                // shows in its own color only when unlocked.
                meta.displayName(ComponentUtil.parseMiniMessage(unlocked ? "<color:" + option.getHex() + "><bold>" + option.getName() + "</bold></color>" : "<gray>" + option.getName() + "</gray>"));
                List<Component> lore = new ArrayList<>();
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>ID:</gray> <white>" + option.getId() + "</white>"));
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Status:</gray> " + (selected ? "<green><bold>Equipped</bold></green>" : (unlocked ? "<green>Unlocked</green>" : "<red>Locked</red>"))));
                // An empty MiniMessage string gives a blank lore line that acts as a spacer.
                lore.add(ComponentUtil.parseMiniMessage(""));
                if (unlocked) {
                    lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Preview:</gray> <color:" + option.getHex() + ">" + option.getName() + " Example</color>"));
                    lore.add(ComponentUtil.parseMiniMessage(""));
                    lore.add(ComponentUtil.parseMiniMessage(selected ? "<yellow>▸ Click to unequip</yellow>" : "<yellow>▸ Click to equip</yellow>"));
                } else {
                    // Locked colors get no preview and no click hint, only this notice.
                    lore.add(ComponentUtil.parseMiniMessage("<red>An admin must grant you this color.</red>"));
                }
                meta.lore(lore);
                item.setItemMeta(meta);
            }
            inventory.setItem(slot++, item);
        }

        // Back
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(ComponentUtil.parseMiniMessage("<red><bold>Back to Main Menu</bold></red>"));
            back.setItemMeta(backMeta);
        }
        // Slot 49 is the center of the bottom row (slots 45 to 53), which the color loop never
        // reaches.
        inventory.setItem(49, back);
    }

    /**
     * Always opens for the player the menu was built for, whose data decided each item's state.
     */
    public void open() {
        player.openInventory(inventory);
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
