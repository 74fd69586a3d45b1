/*
 * Builds the chat hover tooltips from the hover config: one for the player and one for the
 * message. Each reads a list of lines, fills %name% placeholders from the given map, joins the
 * lines with MiniMessage <br> breaks and parses the result into a Component. Only the player
 * tooltip also runs PlaceholderAPI and fires DalvoLioHoverEvent, so listeners can change its
 * lines.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;
import com.dalvolio.api.events.DalvoLioHoverEvent;
import com.dalvolio.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HoverManager {
    private final DalvoLio plugin;

    public HoverManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public Component getPlayerHoverComponent(Player player, Map<String, String> placeholders) {
        // Both the global switch and the player switch default to true, so a missing key leaves
        // hover on. A null return means the caller attaches no hover.
        if (!plugin.getConfigManager().getHover().getBoolean("hover.enabled", true)) return null;
        if (!plugin.getConfigManager().getHover().getBoolean("hover.player.enabled", true)) return null;

        List<String> lines = plugin.getConfigManager().getHover().getStringList("hover.player.lines");
        // With no configured lines there is no tooltip at all, rather than an empty box.
        if (lines == null || lines.isEmpty()) return null;

        // Replace placeholders and PAPI
        List<String> processedLines = new ArrayList<>();
        for (String line : lines) {
            String processed = TextUtil.replacePlaceholders(line, placeholders);
            if (plugin.getIntegrationManager().getPlaceholderAPIHook() != null && plugin.getIntegrationManager().getPlaceholderAPIHook().isAvailable()) {
                // PlaceholderAPI runs after the map replacement, so tokens the map does not know
                // are left for it to resolve.
                processed = plugin.getIntegrationManager().getPlaceholderAPIHook().parsePlaceholders(player, processed);
            }
            processedLines.add(processed);
        }

        // Fire DalvoLioHoverEvent
        DalvoLioHoverEvent event = new DalvoLioHoverEvent(player, processedLines);
        Bukkit.getPluginManager().callEvent(event);

        // Join with line breaks
        StringBuilder sb = new StringBuilder();
        // Joins the lines as listeners left them, since DalvoLioHoverEvent may replace, add or
        // remove lines; an empty list gives an empty component.
        for (int i = 0; i < event.getHoverLines().size(); i++) {
            sb.append(event.getHoverLines().get(i));
            if (i < event.getHoverLines().size() - 1) {
                sb.append("<br>");
            }
        }

        return plugin.getMiniMessageManager().parse(sb.toString());
    }

    public Component getMessageHoverComponent(Player player, Map<String, String> placeholders) {
        if (!plugin.getConfigManager().getHover().getBoolean("hover.enabled", true)) return null;
        if (!plugin.getConfigManager().getHover().getBoolean("hover.message.enabled", true)) return null;

        List<String> lines = plugin.getConfigManager().getHover().getStringList("hover.message.lines");
        if (lines == null || lines.isEmpty()) return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            // Message lines get only the map placeholders, with no PlaceholderAPI pass and no
            // event. For example, lines a and b become a<br>b, which shows as two rows.
            String line = TextUtil.replacePlaceholders(lines.get(i), placeholders);
            sb.append(line);
            if (i < lines.size() - 1) {
                sb.append("<br>");
            }
        }

        return plugin.getMiniMessageManager().parse(sb.toString());
    }
}
