/*
 * Builds the click action attached to a chat line, using click.player.left_click in the click
 * config. getPlayerClickEvent fills the configured value from the placeholder map and sanitizes
 * it. createClickEvent then turns the action name into an Adventure ClickEvent.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;
import com.dalvolio.util.TextUtil;

import java.util.Map;

import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ClickActionManager {
    private final DalvoLio plugin;

    public ClickActionManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public ClickEvent getPlayerClickEvent(Player player, Map<String, String> placeholders) {
        ConfigurationSection clickSec = plugin.getConfigManager().getClick().getConfigurationSection("click.player.left_click");
        
        if (clickSec == null) {
            // With no section configured, clicking suggests a private message, e.g. "/msg Steve "
            // with a trailing space ready for the text.
            return ClickEvent.suggestCommand("/msg " + player.getName() + " ");
        }

        String actionStr = clickSec.getString("action", "SUGGEST_COMMAND");
        String value = clickSec.getString("value", "/msg %player% ");

        // Replace placeholders in value
        value = TextUtil.replacePlaceholders(value, placeholders);

        // Sanitize value
        value = TextUtil.sanitizeCommand(value);

        return createClickEvent(actionStr, value);
    }

    public ClickEvent createClickEvent(String actionStr, String value) {
        if (actionStr == null || value == null) return null;
        try {
            // Action names are matched case-insensitively, and an unknown action falls back to
            // suggesting the value.
            switch (actionStr.toUpperCase()) {
                case "RUN_COMMAND":
                    return ClickEvent.runCommand(value);
                case "SUGGEST_COMMAND":
                    return ClickEvent.suggestCommand(value);
                case "OPEN_URL":
                    if (TextUtil.isValidUrl(value)) {
                        return ClickEvent.openUrl(value);
                    }
                    // An invalid URL yields no click event rather than a broken link. A null here
                    // or from the catch means the caller attaches no click action.
                    return null;
                case "COPY_TO_CLIPBOARD":
                    return ClickEvent.copyToClipboard(value);
                default:
                    return ClickEvent.suggestCommand(value);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
