/*
 * Connects to PlaceholderAPI in two directions. parsePlaceholders expands other plugins'
 * placeholders in a text for a player. A nested expansion, registered during setup(), serves
 * %dalvolio_...% values read from the player's stored chat settings. Neither does anything until
 * setup() finds PlaceholderAPI enabled.
 */
package com.dalvolio.integration;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceholderAPIHook {

    private final DalvoLio plugin;
    private boolean available = false;

    public PlaceholderAPIHook(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            this.available = true;
            plugin.getLogger().info("PlaceholderAPI detected! Integrated successfully.");
            // Registers the %dalvolio_...% placeholders only when PlaceholderAPI is enabled.
            new DalvoLioPAPIExpansion(plugin).register();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Null text becomes an empty string. If the hook is unavailable, the player is null, or
     * parsing throws, the text comes back unchanged.
     */
    public String parsePlaceholders(Player player, String text) {
        if (text == null) return "";
        if (!available || player == null) return text;
        try {
            return PlaceholderAPI.setPlaceholders(player, text);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Reads the requesting player's PlayerData on every request, so the values reflect the current
     * selection.
     */
    private static class DalvoLioPAPIExpansion extends PlaceholderExpansion {

        private final DalvoLio plugin;

        public DalvoLioPAPIExpansion(DalvoLio plugin) {
            this.plugin = plugin;
        }

        @Override
        public @NotNull String getIdentifier() {
            // The identifier is the placeholder prefix, as in %dalvolio_color_id%.
            return "dalvolio";
        }

        @Override
        public @NotNull String getAuthor() {
            return "ExampleAuthor";
        }

        @Override
        public @NotNull String getVersion() {
            return "1.0.0";
        }

        @Override
        public boolean persist() {
            // Returning true keeps the expansion registered when PlaceholderAPI reloads its
            // expansions.
            return true;
        }

        /**
         * Params are matched ignoring case. %dalvolio_color_type% gives the active type, color_id
         * the active id, and hover_enabled "true" or "false". A request with no player gives an
         * empty string. Unknown params return null, which PlaceholderAPI treats as unhandled, so
         * the placeholder text stays as written.
         */
        @Override
        public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
            if (player == null) return "";
            PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);

            if (params.equalsIgnoreCase("color_type")) {
                return data.getActiveType();
            }
            if (params.equalsIgnoreCase("color_id")) {
                return data.getActiveId();
            }
            if (params.equalsIgnoreCase("hover_enabled")) {
                return String.valueOf(data.isHoverEnabled());
            }

            return null;
        }
    }
}
