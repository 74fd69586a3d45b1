// Stand-in for the Paper API (org.bukkit.Server): what the stand-in server in package standin
// answers for Bukkit's static calls and for JavaPlugin.getServer().
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    String getName();

    Logger getLogger();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    /**
     * Sends the message to every online player and the console; returns how many players got it.
     */
    int broadcast(Component message);

    ConsoleCommandSender getConsoleSender();

    PluginCommand getPluginCommand(String name);
}
