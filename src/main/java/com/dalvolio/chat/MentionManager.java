/*
 * Rewrites @name mentions in a chat message into highlighted MiniMessage text and pings each
 * mentioned online player with a sound. It returns the rewritten message.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class MentionManager {
    private final DalvoLio plugin;
    private static final Pattern MENTION_PATTERN = Pattern.compile("@([A-Za-z0-9_]{3,16})");

    public MentionManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public String processMentions(Player sender, String message) {
        if (!plugin.getConfigManager().getConfig().getBoolean("mentions.enabled", true)) {
            return message;
        }

        Matcher matcher = MENTION_PATTERN.matcher(message);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            String targetName = matcher.group(1);
            // getPlayerExact matches the full name ignoring case, and the highlight uses the
            // target's own spelling.
            Player target = Bukkit.getPlayerExact(targetName);

            if (target != null && target.isOnline() && !target.equals(sender)) {
                // Found target. Format highlight using MiniMessage.
                String highlight = "<yellow><bold>@" + target.getName() + "</bold></yellow>";
                matcher.appendReplacement(buffer, highlight);

                // Play ping sound for target
                if (plugin.getConfigManager().getConfig().getBoolean("mentions.sound", true)) {
                    // The sound plays once per match, so naming a player twice pings them twice.
                    // An unknown sound name is ignored silently.
                    String soundName = plugin.getConfigManager().getConfig().getString("mentions.sound-name", "ENTITY_EXPERIENCE_ORB_PICKUP");
                    try {
                        Sound sound = Sound.valueOf(soundName);
                        target.playSound(target.getLocation(), sound, 1.0f, 1.0f);
                    } catch (Exception ignored) {}
                }
            } else {
                // Not an online player other than the sender; keep the mention text unchanged
                matcher.appendReplacement(buffer, "@" + targetName);
            }
        }
        // This copies the text after the last match, which keeps the rest of the message.
        matcher.appendTail(buffer);

        return buffer.toString();
    }
}
