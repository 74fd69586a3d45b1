// Stand-in for the Paper API (org.bukkit.event.HandlerList). Each event class keeps one, as Bukkit
// requires; the stand-in plugin manager keeps the registered handlers itself.
package org.bukkit.event;

public class HandlerList {
}
