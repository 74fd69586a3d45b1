/*
 * Loads a player's settings when they join and unloads them when they quit. Both handlers use
 * MONITOR priority, so they run after every other listener of those events.
 */
package com.dalvolio.listener;

import com.dalvolio.DalvoLio;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final DalvoLio plugin;

    public PlayerListener(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getPlayerSettingsManager().loadPlayer(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getPlayerSettingsManager().unloadPlayer(event.getPlayer());
    }
}
