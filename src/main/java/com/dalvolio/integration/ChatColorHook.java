/*
 * Answers whether a player may use a chat color option, and grants or revokes options. Unlocks are
 * stored in the player's PlayerData. setup() records whether the ChatColor plugin is present and
 * enabled, and logs which API class, if any, loads. isUnlocked, give and remove never consult that
 * plugin. give and remove change one player's data and then call saveAll. remove also clears the
 * active selection when the player loses it.
 */
package com.dalvolio.integration;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ChatColorHook {

    private final DalvoLio plugin;
    /**
     * Set only by setup(), so it stays false until setup runs.
     */
    private boolean available = false;
    private Plugin chatColorPlugin = null;

    public ChatColorHook(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        // A plugin that is present but not enabled counts as unavailable, just like one that is
        // missing.
        chatColorPlugin = Bukkit.getPluginManager().getPlugin("ChatColor");
        if (chatColorPlugin != null && chatColorPlugin.isEnabled()) {
            available = true;
            plugin.getLogger().info("ChatColor detected! Initializing automatic integration...");
            discoverOptions();
        } else {
            available = false;
            plugin.getLogger().info("ChatColor not found. Using DalvoLio internal color engine fallback.");
        }
    }

    /**
     * Tries three class names in turn and stops at the first that loads. The class found is only
     * logged, not stored, so nothing else depends on which one matched.
     */
    public void discoverOptions() {
        if (!available || chatColorPlugin == null) return;
        try {
            // Look for one of the known ChatColor API class names
            Class<?> apiClass = null;
            try {
                apiClass = Class.forName("me.realized.chatcolor.api.ChatColorAPI");
            } catch (ClassNotFoundException e) {
                try {
                    apiClass = Class.forName("com.chatcolor.api.ChatColorAPI");
                } catch (ClassNotFoundException e2) {
                    try {
                        apiClass = Class.forName("me.clip.chatcolor.ChatColorAPI");
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }

            if (apiClass != null) {
                plugin.getLogger().info("ChatColor API class discovered: " + apiClass.getName());
            } else {
                plugin.getLogger().info("ChatColor plugin active (Dynamic discovery initialized).");
            }
        } catch (Exception e) {
            plugin.getLogger().warning("ChatColor API discovery note: " + e.getMessage() + ". Using safe adapter fallback.");
        }
    }

    /**
     * Rechecks isEnabled, so a plugin disabled after setup makes this return false even though
     * available is still true.
     */
    public boolean isAvailable() {
        return available && chatColorPlugin != null && chatColorPlugin.isEnabled();
    }

    /**
     * Checks run in order. A null player gives false; the config bypass makes every option true;
     * an "all" entry in the unlocked set makes every option true; only then are the stored type
     * and id checked.
     */
    public boolean isUnlocked(Player player, String type, String id) {
        if (player == null) return false;
        
        // Return true always if ignore-unlock-system is enabled
        boolean ignoreUnlock = plugin.getConfigManager().getConfig().getBoolean("chatcolor.ignore-unlock-system", false);
        if (ignoreUnlock) return true;

        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        if (data.getUnlockedOptions().contains("all")) return true;

        // Otherwise check the unlocks stored in PlayerData
        return data.isUnlocked(type, id);
    }

    /**
     * A type of "all" unlocks everything and ignores id; any other type unlocks only that type and
     * id. The confirmation message goes only to online players. The method returns true for any
     * non-null player.
     */
    public boolean give(Player player, String type, String id) {
        if (player == null) return false;
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        if (type.equalsIgnoreCase("all")) {
            data.unlockAll();
            if (player.isOnline()) {
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("unlock-all-received")));
            }
        } else {
            data.unlock(type, id);
            if (player.isOnline()) {
                // %type% and %id% are replaced literally, so type pattern with id rainbow reads
                // "pattern" and "rainbow" in the message.
                player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("unlock-received").replace("%type%", type).replace("%id%", id)));
            }
        }
        // saveAll runs right after each grant, so the change is saved as part of this call.
        plugin.getPlayerSettingsManager().saveAll();
        return true;
    }

    /**
     * Locking "all" also resets the selection to type none with an empty id. For a single option,
     * the selection is reset only when both type and id match ignoring case, so locking a gradient
     * leaves an active pattern in place.
     */
    public boolean remove(Player player, String type, String id) {
        if (player == null) return false;
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        if (type.equalsIgnoreCase("all")) {
            data.lockAll();
            // Reset active selections too
            data.setActiveType("none");
            data.setActiveId("");
        } else {
            data.lock(type, id);
            // Reset active selection if the player had it active
            if (data.getActiveType().equalsIgnoreCase(type) && data.getActiveId().equalsIgnoreCase(id)) {
                data.setActiveType("none");
                data.setActiveId("");
            }
        }
        plugin.getPlayerSettingsManager().saveAll();
        return true;
    }
}
