/*
 * Builds a fixed 36-slot admin menu whose holder is this object, so the inventory's holder
 * identifies the menu. All four items are made once in the constructor from live plugin state.
 * That state covers integration hook availability, the counts of loaded colors, gradients and
 * patterns, and whether chat is muted. The menu is a snapshot, and reopening the same instance
 * shows the values from when it was built. A new AdminGUI is needed to show a changed state.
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

public class AdminGUI implements InventoryHolder {
    private final DalvoLio plugin;
    private final Inventory inventory;

    public AdminGUI(DalvoLio plugin) {
        this.plugin = plugin;
        String title = plugin.getConfigManager().getGui().getString("gui.title.admin", "<gradient:#ff5555:#ffaa00><bold>DalvoLio Admin</bold></gradient>");
        // Thirty-six slots is four rows of nine. The title is MiniMessage from gui.yml, with a
        // gradient fallback.
        this.inventory = Bukkit.createInventory(this, 36, ComponentUtil.parseMiniMessage(title));
        buildGUI();
    }

    private void buildGUI() {
        // These values are read only here, so the lore shows them as of construction.
        boolean ccAvailable = plugin.getIntegrationManager().getChatColorHook().isAvailable();
        int colorCount = plugin.getColorManager().getCount();
        int gradCount = plugin.getGradientManager().getCount();
        int patCount = plugin.getPatternManager().getCount();

        // Server Status panel
        ItemStack status = new ItemStack(Material.COMMAND_BLOCK);
        ItemMeta sMeta = status.getItemMeta();
        // getItemMeta can be null for some materials, and then the item is placed without name or
        // lore.
        if (sMeta != null) {
            sMeta.displayName(ComponentUtil.parseMiniMessage("<gold><bold>System Overview</bold></gold>"));
            List<Component> lore = new ArrayList<>();
            // Unlike the other hooks, a missing ChatColor hook is shown in yellow, with a label
            // naming the internal engine, rather than in red.
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>ChatColor Hook:</gray> " + (ccAvailable ? "<green>CONNECTED</green>" : "<yellow>DISCONNECTED (Internal Engine Active)</yellow>")));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Colors Discovered:</gray> <white>" + colorCount + "</white>"));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Gradients Discovered:</gray> <white>" + gradCount + "</white>"));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Patterns Discovered:</gray> <white>" + patCount + "</white>"));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>LuckPerms:</gray> " + (plugin.getIntegrationManager().getLuckPermsHook().isAvailable() ? "<green>ACTIVE</green>" : "<red>INACTIVE</red>")));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Vault:</gray> " + (plugin.getIntegrationManager().getVaultHook().isAvailable() ? "<green>ACTIVE</green>" : "<red>INACTIVE</red>")));
            lore.add(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>PlaceholderAPI:</gray> " + (plugin.getIntegrationManager().getPlaceholderAPIHook().isAvailable() ? "<green>ACTIVE</green>" : "<red>INACTIVE</red>")));
            sMeta.lore(lore);
            status.setItemMeta(sMeta);
        }
        // Slots 10, 12, 14 and 16 sit in the second row (indices 9 to 17), with gaps at 11, 13 and
        // 15. Code that maps clicks by slot depends on these numbers.
        inventory.setItem(10, status);

        // Reload Config
        ItemStack reload = new ItemStack(Material.REDSTONE_TORCH);
        ItemMeta rMeta = reload.getItemMeta();
        if (rMeta != null) {
            rMeta.displayName(ComponentUtil.parseMiniMessage("<red><bold>Reload Plugin</bold></red>"));
            rMeta.lore(List.of(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Click to reload config & integrations</gray>")));
            reload.setItemMeta(rMeta);
        }
        inventory.setItem(12, reload);

        // Global Mute
        boolean muted = plugin.getChatManager().getModerationManager().isChatMuted();
        // Red wool when muted, green when not. The item keeps this look after a toggle until a new
        // menu is built.
        ItemStack mute = new ItemStack(muted ? Material.RED_WOOL : Material.GREEN_WOOL);
        ItemMeta mMeta = mute.getItemMeta();
        if (mMeta != null) {
            mMeta.displayName(ComponentUtil.parseMiniMessage("<yellow><bold>Toggle Global Mute</bold></yellow>"));
            mMeta.lore(List.of(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Current Status:</gray> " + (muted ? "<red>MUTED</red>" : "<green>UNMUTED</green>"))));
            mute.setItemMeta(mMeta);
        }
        inventory.setItem(14, mute);

        // Clear Chat
        ItemStack clear = new ItemStack(Material.FEATHER);
        ItemMeta cMeta = clear.getItemMeta();
        if (cMeta != null) {
            cMeta.displayName(ComponentUtil.parseMiniMessage("<aqua><bold>Clear Chat</bold></aqua>"));
            cMeta.lore(List.of(ComponentUtil.parseMiniMessage("<dark_gray>▪</dark_gray> <gray>Click to clear global chat</gray>")));
            clear.setItemMeta(cMeta);
        }
        inventory.setItem(16, clear);
    }

    /**
     * Opens the same Inventory instance every time, so several viewers share one set of items.
     */
    public void open(Player player) {
        player.openInventory(inventory);
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
