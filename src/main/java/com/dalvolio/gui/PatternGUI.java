/*
 * Builds a 54-slot chest menu listing chat patterns for one player, using the same layout as the
 * gradient menu: one item per pattern in slots 0–44 and a back arrow in slot 49. The player's data
 * and unlock state are read once, while the constructor builds the inventory. open() shows that
 * prebuilt inventory, so changes made after construction appear only in a newly built menu.
 * Unlocked entries are rendered through the pattern's applyToText, and the result is parsed as
 * MiniMessage.
 */
package com.dalvolio.gui;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.PatternManager;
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

public class PatternGUI implements InventoryHolder {

    private final DalvoLio plugin;
    private final Player player;
    private final Inventory inventory;

    public PatternGUI(DalvoLio plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        // When gui.title.patterns is missing from the GUI config, the built-in title is used.
        String title = plugin.getConfigManager().getGui().getString("gui.title.patterns", "<gradient:#00ffff:#0088ff><bold>Chat Patterns</bold></gradient>");
        this.inventory = Bukkit.createInventory(this, 54, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        int slot = 0;

        for (PatternManager.ChatPatternOption option : plugin.getPatternManager().getPatterns()) {
            // Patterns beyond the 45th get no slot, because the last row is reserved for
            // navigation.
            if (slot >= 45) break;

            boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "pattern", option.getId());
            // A pattern counts as equipped only when the active type is pattern and the id
            // matches, both ignoring case.
            boolean selected = data.getActiveType().equalsIgnoreCase("pattern") && data.getActiveId().equalsIgnoreCase(option.getId());

            // The selected flag is checked before the unlock flag, so an equipped pattern shows an
            // experience bottle. Otherwise an unlocked pattern shows a heart of the sea and a
            // locked one gray dye.
            ItemStack item = new ItemStack(selected ? Material.EXPERIENCE_BOTTLE : (unlocked ? Material.HEART_OF_THE_SEA : Material.GRAY_DYE));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // The bold tags are added before applyToText, so the pattern is applied to the
                // already tagged name. Locked names skip the pattern and are plain gray.
                meta.displayName(ComponentUtil.parseMiniMessage(unlocked ? option.applyToText("<bold>" + option.getName() + "</bold>") : "<gray>" + option.getName() + "</gray>"));

                List<Component> lore = new ArrayList<>();
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>ID:</gray> <white>" + option.getId() + "</white>"));
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Status:</gray> " + (selected ? "<green><bold>Equipped</bold></green>" : (unlocked ? "<green>Unlocked</green>" : "<red>Locked</red>"))));
                lore.add(ComponentUtil.parseMiniMessage(""));
                if (unlocked) {
                    // The preview runs the same applyToText on the name plus " Pattern Preview",
                    // so the player sees the pattern on sample text.
                    lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Preview:</gray> " + option.applyToText(option.getName() + " Pattern Preview")));
                    lore.add(ComponentUtil.parseMiniMessage(""));
                    lore.add(ComponentUtil.parseMiniMessage(selected ? "<yellow>▸ Click to unequip</yellow>" : "<yellow>▸ Click to equip</yellow>"));
                } else {
                    // Locked entries get this note instead of a preview and a click hint.
                    lore.add(ComponentUtil.parseMiniMessage("<red>An admin must grant you this pattern.</red>"));
                }
                meta.lore(lore);
                item.setItemMeta(meta);
            }
            inventory.setItem(slot++, item);
        }

        // Back Button
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(ComponentUtil.parseMiniMessage("<red><bold>Back to Main Menu</bold></red>"));
            back.setItemMeta(backMeta);
        }
        // The back arrow sits in slot 49, the centre of the bottom row, which the pattern loop
        // never fills.
        inventory.setItem(49, back);
    }

    public void open() {
        player.openInventory(inventory);
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
