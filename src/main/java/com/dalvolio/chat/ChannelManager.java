/*
 * Decides whether a chat recipient is close enough to a sender. It reads the on/off switch and the
 * radius from the main config on every call, so a reload takes effect at once.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;

import org.bukkit.entity.Player;

public class ChannelManager {
    private final DalvoLio plugin;

    public ChannelManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public boolean isRadiusChatEnabled() {
        return plugin.getConfigManager().getConfig().getBoolean("chat_radius.enabled", false);
    }

    public double getRadius() {
        return plugin.getConfigManager().getConfig().getDouble("chat_radius.radius", 100.0);
    }

    public boolean isInRadius(Player sender, Player recipient) {
        if (sender == null || recipient == null) return false;
        // Players in different worlds count as out of range, and Bukkit's distance call rejects
        // locations in different worlds. Within one world the bound is inclusive: with radius 100,
        // a player exactly 100 blocks away is in range.
        if (!sender.getWorld().equals(recipient.getWorld())) return false;
        return sender.getLocation().distance(recipient.getLocation()) <= getRadius();
    }
}
