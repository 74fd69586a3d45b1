/*
 * Builds a 54-slot chest menu listing chat gradients for one player. The menu passes itself as the
 * inventory holder, so getInventory returns the same inventory the player sees. The constructor
 * reads the title from the GUI config, creates the inventory and fills it at once, so the items
 * reflect the player's unlocks and active selection at construction time, and open() only shows
 * that prebuilt inventory. Each gradient's item, name and lore depend on two flags: whether the
 * chat color hook reports it unlocked, and whether it is the player's active gradient.
 */
package com.dalvolio.gui;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.GradientManager;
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

public class GradientGUI implements InventoryHolder {

    private final DalvoLio plugin;
    private final Player player;
    private final Inventory inventory;

    public GradientGUI(DalvoLio plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        // When gui.title.gradients is absent from the GUI config, the built-in MiniMessage title
        // is used instead.
        String title = plugin.getConfigManager().getGui().getString("gui.title.gradients", "<gradient:#00ffff:#0088ff><bold>Chat Gradients</bold></gradient>");
        this.inventory = Bukkit.createInventory(this, 54, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        int slot = 0;

        for (GradientManager.ChatGradientOption option : plugin.getGradientManager().getGradients()) {
            // Slots 0–44 fill the first five rows, and the sixth row is kept for the back arrow at
            // 49. Only the first 45 gradients get an item, and the loop stops when the 46th is
            // reached.
            if (slot >= 45) break;

            boolean unlocked = plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, "gradient", option.getId());
            // Equipped means the active type is gradient and the active id matches, both compared
            // ignoring case, so a pattern that shares an id with this gradient does not count.
            boolean selected = data.getActiveType().equalsIgnoreCase("gradient") && data.getActiveId().equalsIgnoreCase(option.getId());

            // The selected flag is tested first, so an equipped gradient shows crystals whatever
            // its unlock flag. Otherwise unlocked gradients show amethyst and locked ones gray
            // dye.
            ItemStack item = new ItemStack(selected ? Material.PRISMARINE_CRYSTALS : (unlocked ? Material.AMETHYST_SHARD : Material.GRAY_DYE));
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // An unlocked name is wrapped in the option's opening gradient tag and closed with
                // </gradient>, so it renders in its own colours. A locked name is plain gray.
                meta.displayName(ComponentUtil.parseMiniMessage(unlocked ? option.toMiniMessageTag() + "<bold>" + option.getName() + "</bold></gradient>" : "<gray>" + option.getName() + "</gray>"));

                List<Component> lore = new ArrayList<>();
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>ID:</gray> <white>" + option.getId() + "</white>"));
                lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Status:</gray> " + (selected ? "<green><bold>Equipped</bold></green>" : (unlocked ? "<green>Unlocked</green>" : "<red>Locked</red>"))));
                // The empty string parses to an empty line, which serves as a spacer between the
                // status and the next section.
                lore.add(ComponentUtil.parseMiniMessage(""));
                if (unlocked) {
                    lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Preview:</gray> " + option.toMiniMessageTag() + option.getName() + " Gradient Preview</gradient>"));
                    lore.add(ComponentUtil.parseMiniMessage(""));
                    lore.add(ComponentUtil.parseMiniMessage(selected ? "<yellow>▸ Click to unequip</yellow>" : "<yellow>▸ Click to equip</yellow>"));
                } else {
                    lore.add(ComponentUtil.parseMiniMessage("<red>An admin must grant you this gradient.</red>"));
                }
                meta.lore(lore);
                item.setItemMeta(meta);
            }
            inventory.setItem(slot++, item);
        }

        // Back Item
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(ComponentUtil.parseMiniMessage("<red><bold>Back to Main Menu</bold></red>"));
            back.setItemMeta(backMeta);
        }
        // Slot 49 is the middle of the bottom row (row 5, column 4, counting from 0), one of the
        // nine slots the gradient loop never reaches.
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
