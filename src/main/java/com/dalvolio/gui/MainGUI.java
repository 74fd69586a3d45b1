/*
 * Builds the 27-slot main menu. A config-chosen background material first fills every slot, then
 * four buttons for colors, gradients, patterns and reset are laid over it at fixed slots. Button
 * names come from the GUI config with built-in fallbacks, and lore comes only from the config. The
 * inventory is built once in the constructor and holds no player, so the same instance can be
 * shown to any player through open(Player). The class is its own inventory holder, and
 * getInventory returns that one inventory.
 */
package com.dalvolio.gui;

import com.dalvolio.DalvoLio;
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

public class MainGUI implements InventoryHolder {

    private final DalvoLio plugin;
    private final Inventory inventory;

    public MainGUI(DalvoLio plugin) {
        this.plugin = plugin;
        // When gui.title.main is missing from the GUI config, the built-in gradient title is used.
        String title = plugin.getConfigManager().getGui().getString("gui.title.main", "<gradient:#00ffff:#0088ff><bold>DalvoLio Menu</bold></gradient>");
        this.inventory = Bukkit.createInventory(this, 27, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        // Filler Item
        String fillMatStr = plugin.getConfigManager().getGui().getString("gui.background.material", "BLACK_STAINED_GLASS_PANE");
        // matchMaterial returns null for a name it does not recognise, such as a misspelt config
        // value, and the next line then falls back to black glass panes.
        Material fillMat = Material.matchMaterial(fillMatStr);
        if (fillMat == null) fillMat = Material.BLACK_STAINED_GLASS_PANE;
        ItemStack filler = new ItemStack(fillMat);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            // A single space gives the filler a blank visible name instead of the material's
            // default item name.
            fillerMeta.displayName(ComponentUtil.parseMiniMessage(" "));
            filler.setItemMeta(fillerMeta);
        }

        // Every slot gets the filler before any button is placed. The buttons must therefore be
        // set after this loop, or the filler would overwrite them.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }

        // Create Glowing Colors Button
        createButton(11, Material.GLOW_INK_SAC,
                plugin.getConfigManager().getGui().getString("gui.items.colors.name", "<green><bold>Chat Colors</bold></green>"),
                plugin.getConfigManager().getGui().getStringList("gui.items.colors.lore"));

        // Create Amethyst Gradients Button
        createButton(13, Material.AMETHYST_SHARD,
                plugin.getConfigManager().getGui().getString("gui.items.gradients.name", "<aqua><bold>Chat Gradients</bold></aqua>"),
                plugin.getConfigManager().getGui().getStringList("gui.items.gradients.lore"));

        // Create Heart of the Sea Patterns Button
        createButton(15, Material.HEART_OF_THE_SEA,
                plugin.getConfigManager().getGui().getString("gui.items.patterns.name", "<light_purple><bold>Chat Patterns</bold></light_purple>"),
                plugin.getConfigManager().getGui().getStringList("gui.items.patterns.lore"));

        // Create Reset/Disable Button
        createButton(22, Material.REDSTONE,
                plugin.getConfigManager().getGui().getString("gui.items.reset.name", "<red><bold>Reset Selection</bold></red>"),
                plugin.getConfigManager().getGui().getStringList("gui.items.reset.lore"));
    }

    /**
     * Puts one button at the given slot, replacing the filler there. Slots 11, 13 and 15 are
     * columns 2, 4 and 6 of the middle row, and 22 is the centre of the bottom row. When the
     * config lore list is null or empty, no lore is set and the item shows only its name.
     */
    private void createButton(int slot, Material material, String name, List<String> loreEntries) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ComponentUtil.parseMiniMessage(name));
            if (loreEntries != null && !loreEntries.isEmpty()) {
                List<Component> loreComponents = new ArrayList<>();
                for (String line : loreEntries) {
                    loreComponents.add(ComponentUtil.parseMiniMessage(line));
                }
                meta.lore(loreComponents);
            }
            item.setItemMeta(meta);
        }
        inventory.setItem(slot, item);
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
