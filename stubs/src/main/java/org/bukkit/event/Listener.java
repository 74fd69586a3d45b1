// Stand-in for the Paper API (org.bukkit.event.Listener): a class whose @EventHandler methods are
// registered with PluginManager.registerEvents.
package org.bukkit.event;

public interface Listener {
}
