/*
 * Reads a player's primary group, prefix and suffix from LuckPerms, with fixed fallbacks. setup()
 * obtains the API once, and each lookup checks isAvailable first. When the API, the player or the
 * loaded user is missing, or a lookup throws, the group comes back as "default" and the prefix or
 * suffix as an empty string.
 */
package com.dalvolio.integration;

import com.dalvolio.DalvoLio;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LuckPermsHook {

    private final DalvoLio plugin;
    private LuckPerms luckPerms = null;
    private boolean available = false;

    public LuckPermsHook(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        if (Bukkit.getPluginManager().isPluginEnabled("LuckPerms")) {
            try {
                // LuckPermsProvider.get throws when the API is not loaded yet. The catch then
                // leaves the hook unavailable instead of failing setup.
                this.luckPerms = LuckPermsProvider.get();
                this.available = true;
                plugin.getLogger().info("LuckPerms detected! Integrated successfully.");
            } catch (Exception e) {
                this.available = false;
                plugin.getLogger().warning("Failed to initialize LuckPerms API: " + e.getMessage());
            }
        }
    }

    public boolean isAvailable() {
        // Both the flag and the stored API are checked, so a failed get keeps lookups on their
        // fallbacks.
        return available && luckPerms != null;
    }

    public String getPrimaryGroup(Player player) {
        if (!isAvailable() || player == null) return "default";
        try {
            // getUser returns only users currently loaded in LuckPerms, so an unloaded player
            // falls back to "default".
            User user = luckPerms.getUserManager().getUser(player.getUniqueId());
            if (user == null) return "default";
            String group = user.getPrimaryGroup();
            return group != null ? group : "default";
        } catch (Exception e) {
            return "default";
        }
    }

    public String getPrefix(Player player) {
        if (!isAvailable() || player == null) return "";
        try {
            User user = luckPerms.getUserManager().getUser(player.getUniqueId());
            if (user == null) return "";
            // The prefix comes from cached meta data and is null when no prefix is set, which
            // becomes an empty string.
            String pfx = user.getCachedData().getMetaData().getPrefix();
            return pfx != null ? pfx : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getSuffix(Player player) {
        if (!isAvailable() || player == null) return "";
        try {
            User user = luckPerms.getUserManager().getUser(player.getUniqueId());
            if (user == null) return "";
            // A missing suffix becomes an empty string, so callers can concatenate without null
            // checks.
            String sfx = user.getCachedData().getMetaData().getSuffix();
            return sfx != null ? sfx : "";
        } catch (Exception e) {
            return "";
        }
    }
}
