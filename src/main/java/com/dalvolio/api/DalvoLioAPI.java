/*
 * A static facade that lets other plugins read and change a player's chat styling and run the
 * plugin's formatter. Every method returns a fallback or does nothing while the plugin is not yet
 * initialized or the player is null. A player has a single active style, stored as a type
 * ("color", "gradient" or "pattern") plus an id. Each getter returns the id only when the type
 * matches, and each setter overwrites both the type and the id.
 */
package com.dalvolio.api;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class DalvoLioAPI {

    /**
     * Stays null until DalvoLio.onEnable calls init as its final step.
     */
    private static DalvoLio plugin;

    public static void init(DalvoLio instance) {
        plugin = instance;
    }

    /**
     * Resolves chat format placeholders for a given player without processing
     * their message.
     */
    public static String getChatFormat(Player player) {
        if (plugin == null || player == null)
            return "%prefix% %player% \u00bb %message%";
        return plugin.getChatFormatter().resolveFormat(player);
    }

    /**
     * Formats the message and returns it as an Adventure component.
     */
    public static Component formatMessage(Player player, String message) {
        if (plugin == null || player == null)
            return Component.text(message);
        return plugin.getChatProcessor().processMessage(player, message);
    }

    public static String getPlayerColor(Player player) {
        if (plugin == null || player == null)
            return "none";
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        // The id is returned only when the active type is "color", ignoring case. For example,
        // type "gradient" with id "sunset" gives "none".
        return data.getActiveType().equalsIgnoreCase("color") ? data.getActiveId() : "none";
    }

    public static String getPlayerGradient(Player player) {
        if (plugin == null || player == null)
            return "none";
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        return data.getActiveType().equalsIgnoreCase("gradient") ? data.getActiveId() : "none";
    }

    public static String getPlayerPattern(Player player) {
        if (plugin == null || player == null)
            return "none";
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        return data.getActiveType().equalsIgnoreCase("pattern") ? data.getActiveId() : "none";
    }

    public static void setPlayerColor(Player player, String colorId) {
        if (plugin == null || player == null)
            return;
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        // Setting the type replaces any active gradient or pattern. The id is stored as given,
        // with no check that it exists, and no DalvoLioColorEvent is fired here.
        data.setActiveType("color");
        data.setActiveId(colorId);
    }

    public static void setPlayerGradient(Player player, String gradientId) {
        if (plugin == null || player == null)
            return;
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        // As with setPlayerColor, this replaces any active color or pattern, and the id is stored
        // as given.
        data.setActiveType("gradient");
        data.setActiveId(gradientId);
    }

    public static void setPlayerPattern(Player player, String patternId) {
        if (plugin == null || player == null)
            return;
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        // Replaces any active color or gradient with this pattern id.
        data.setActiveType("pattern");
        data.setActiveId(patternId);
    }
}
