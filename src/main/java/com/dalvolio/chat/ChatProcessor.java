package com.dalvolio.chat;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.ColorManager;
import com.dalvolio.color.GradientManager;
import com.dalvolio.color.PatternManager;
import com.dalvolio.player.PlayerData;
import com.dalvolio.util.ColorUtil;
import com.dalvolio.util.TextUtil;

import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

public class ChatProcessor {
    private final DalvoLio plugin;

    public ChatProcessor(DalvoLio plugin) {
        this.plugin = plugin;
    }

    /**
     * Player text is tag-escaped before mentions and colour are added, so tags typed by the player
     * render literally while the highlight and colour tags added afterwards still parse.
     */
    public Component processMessage(Player player, String rawMessage) {
        Map<String, String> placeholders = plugin.getChatFormatter().getPlaceholders(player);

        // 1. Mention processing
        String escapedMsg = rawMessage == null ? null : MiniMessage.miniMessage().escapeTags(rawMessage);
        String processedMsg = plugin.getMentionManager().processMentions(player, escapedMsg);

        // 2. Apply Configured Player Color Selection, Gradient, or Pattern
        PlayerData playerData = plugin.getPlayerSettingsManager().getPlayerData(player);
        String activeType = playerData.getActiveType(); // "color", "gradient", "pattern", or "none"
        String activeId = playerData.getActiveId();

        // Apply color transformation to user's message text
        String coloredMsg = applyColorToText(activeType, activeId, processedMsg);
        // The shared placeholder map is changed in place here and below, so the hover and click
        // builders later see the coloured message and name.
        placeholders.put("message", coloredMsg);

        // 3. Resolve format
        String formatTemplate = plugin.getChatFormatter().resolveFormat(player);
        
        // Also apply color to player name if configured in config.yml (chatcolor.apply-to.player-name)
        boolean applyToPlayerName = plugin.getConfigManager().getConfig().getBoolean("chatcolor.apply-to.player-name", false);
        // The name is only recoloured when a style is active; with "none" the plain name from the
        // formatter is kept.
        if (applyToPlayerName && !activeType.equalsIgnoreCase("none")) {
            String coloredPlayer = applyColorToText(activeType, activeId, player.getName());
            placeholders.put("player", coloredPlayer);
            placeholders.put("display_name", coloredPlayer);
        }

        // 4. Replace placeholders
        String formattedString = TextUtil.replacePlaceholders(formatTemplate, placeholders);

        // 5. Parse PlaceholderAPI if enabled
        if (plugin.getIntegrationManager().getPlaceholderAPIHook() != null && plugin.getIntegrationManager().getPlaceholderAPIHook().isAvailable()) {
            // PlaceholderAPI runs after the message is inserted, so any %...% text typed by the
            // player is expanded too.
            formattedString = plugin.getIntegrationManager().getPlaceholderAPIHook().parsePlaceholders(player, formattedString);
        }

        // 6. Convert standard color codes (&6, §a, #FFFFFF)
        formattedString = ColorUtil.translateLegacyHex(formattedString);

        // 7. Parse with MiniMessage into Adventure Component
        Component baseComponent = plugin.getMiniMessageManager().parse(formattedString);

        // 8. Wrap with Hover & Click interactive events
        Component hoverComp = plugin.getHoverManager().getPlayerHoverComponent(player, placeholders);
        ClickEvent clickEvt = plugin.getClickActionManager().getPlayerClickEvent(player, placeholders);

        // Hover and click apply to the whole line, not only the name part of it.
        if (hoverComp != null) {
            baseComponent = baseComponent.hoverEvent(hoverComp);
        }
        if (clickEvt != null) {
            baseComponent = baseComponent.clickEvent(clickEvt);
        }

        return baseComponent;
    }

    /**
     * Any missing type, id or text, or an id that does not resolve for its type, falls back to
     * chat.default-color.
     */
    public String applyColorToText(String type, String id, String text) {
        if (type == null || type.equalsIgnoreCase("none") || id == null || id.isEmpty() || text == null) {
            // Default config chat color
            String defaultColor = plugin.getConfigManager().getConfig().getString("chat.default-color", "gray");
            return applyDefaultColor(defaultColor, text);
        }

        // The id is sanitised only after the null and empty checks, so sanitizeColorId never sees
        // null.
        id = ColorUtil.sanitizeColorId(id);

        if (type.equalsIgnoreCase("color")) {
            Optional<ColorManager.ChatColorOption> opt = plugin.getColorManager().getColor(id);
            if (opt.isPresent()) {
                return "<color:" + opt.get().getHex() + ">" + text + "</color>";
            }
        } else if (type.equalsIgnoreCase("gradient")) {
            Optional<GradientManager.ChatGradientOption> opt = plugin.getGradientManager().getGradient(id);
            if (opt.isPresent()) {
                return opt.get().toMiniMessageTag() + text + "</gradient>";
            }
        } else if (type.equalsIgnoreCase("pattern")) {
            Optional<PatternManager.ChatPatternOption> opt = plugin.getPatternManager().getPattern(id);
            if (opt.isPresent()) {
                return opt.get().applyToText(text);
            }
        }

        // Fallback to default chat color if type or ID is not recognized
        String defaultColor = plugin.getConfigManager().getConfig().getString("chat.default-color", "gray");
        return applyDefaultColor(defaultColor, text);
    }

    /**
     * Tries in order: a known colour id, a legacy code or hex, a raw MiniMessage tag, then wraps
     * the value in a color tag.
     */
    private String applyDefaultColor(String defaultColor, String text) {
        if (defaultColor == null || defaultColor.isEmpty() || text == null) {
            // With null text this yields the literal word null between gray tags.
            return "<gray>" + text + "</gray>";
        }
        // Check if default color matches a valid color dynamic ID in ColorManager
        Optional<ColorManager.ChatColorOption> opt = plugin.getColorManager().getColor(defaultColor);
        if (opt.isPresent()) {
            return "<color:" + opt.get().getHex() + ">" + text + "</color>";
        }
        // Check if default color is a valid legacy color code (like '&6', '§a', or '#hex')
        if (defaultColor.startsWith("&") || defaultColor.startsWith("§") || defaultColor.startsWith("#")) {
            String translated = ColorUtil.translateLegacyHex(defaultColor);
            // Legacy and raw-tag defaults are prefixed without a closing tag, so the colour runs
            // on past the text.
            return translated + text;
        }
        // Fallback to standard MiniMessage tag (like 'gray') or color tag
        if (defaultColor.startsWith("<") && defaultColor.endsWith(">")) {
            return defaultColor + text;
        }
        return "<color:" + defaultColor + ">" + text + "</color>";
    }
}
