// Stand-in for the Paper API (org.bukkit.entity.Player). As on Paper, a player is an Adventure
// Audience through CommandSender, so sendMessage(Component) works unchanged.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getDisplayName();

    int getPing();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
