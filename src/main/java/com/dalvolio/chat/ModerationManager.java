/*
 * Decides whether a chat message may be sent, checking in turn a global mute, slow mode, the
 * per-player spam cooldown and duplicates, the caps ratio, blocked words and advertising. It
 * returns the first rule that fails. Each player's last accepted message and its time are kept in
 * maps keyed by UUID. Only messages that pass every check update them, so rejected messages never
 * restart a cooldown. Mute and slow mode are in-memory switches changed through the setters.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;
import com.dalvolio.util.PermissionUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ModerationManager {
    private final DalvoLio plugin;
    
    // Anti-spam cooldowns and state
    private final Map<UUID, Long> lastMessageTimes = new ConcurrentHashMap<>();
    /**
     * Holds the last accepted message per player, which is compared for duplicates. The map above
     * holds its time in milliseconds, and both slow mode and the spam cooldown read it.
     */
    private final Map<UUID, String> lastMessages = new ConcurrentHashMap<>();
    
    // Chat mute & slow mode
    private boolean chatMuted = false;
    private int slowModeSeconds = 0;

    private static final Pattern DOMAIN_PATTERN = Pattern.compile("(?i)\\b(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+(?:com|net|org|io|gg|co|info|biz|dev|me|us|uk|ca|de|fr|ru)\\b");
    private static final Pattern IP_PATTERN = Pattern.compile("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");


    public ModerationManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public enum ModerationResult {
        ALLOWED,
        MUTED,
        SLOW_MODE,
        SPAM_COOLDOWN,
        DUPLICATE_MESSAGE,
        EXCESSIVE_CAPS,
        BLOCKED_WORD,
        ADVERTISEMENT
    }

    public ModerationResult checkMessage(Player player, String message) {
        // Holders of the spam bypass skip every check, including the mute, and their messages are
        // not recorded.
        if (PermissionUtil.hasPermission(player, "dalvolio.bypass.spam")) {
            return ModerationResult.ALLOWED;
        }

        // 1. Check mute status
        if (chatMuted && !PermissionUtil.hasPermission(player, "dalvolio.bypass.mute")) {
            return ModerationResult.MUTED;
        }

        long now = System.currentTimeMillis();

        // 2. Check slow mode
        if (slowModeSeconds > 0 && !PermissionUtil.hasPermission(player, "dalvolio.bypass.slowchat")) {
            Long last = lastMessageTimes.get(player.getUniqueId());
            // Slow mode is measured from the last accepted message: with 5 seconds set, a message
            // 3000 ms after the previous one is refused.
            if (last != null && (now - last) < (slowModeSeconds * 1000L)) {
                return ModerationResult.SLOW_MODE;
            }
        }

        // 3. Check anti-spam & duplication
        if (plugin.getConfigManager().getFilters().getBoolean("anti_spam.enabled", true)) {
            double cooldown = plugin.getConfigManager().getFilters().getDouble("anti_spam.cooldown", 1.0);
            Long last = lastMessageTimes.get(player.getUniqueId());
            // The cooldown is in seconds and may be fractional: 1.5 refuses anything within 1500
            // ms.
            if (last != null && (now - last) < (cooldown * 1000)) {
                return ModerationResult.SPAM_COOLDOWN;
            }

            if (plugin.getConfigManager().getFilters().getBoolean("anti_spam.duplicate_messages", true)) {
                String lastMsg = lastMessages.get(player.getUniqueId());
                // Only the immediately previous accepted message counts, and case is ignored, so
                // "hello" after "HELLO" is a duplicate.
                if (lastMsg != null && lastMsg.equalsIgnoreCase(message)) {
                    return ModerationResult.DUPLICATE_MESSAGE;
                }
            }
        }

        // 4. Check caps
        if (plugin.getConfigManager().getFilters().getBoolean("filters.caps.enabled", true)) {
            int minLen = plugin.getConfigManager().getFilters().getInt("filters.caps.min-length", 6);
            int maxPercent = plugin.getConfigManager().getFilters().getInt("filters.caps.max-percent", 70);
            
            if (message.length() >= minLen) {
                int upper = 0;
                for (char c : message.toCharArray()) {
                    if (Character.isUpperCase(c)) {
                        upper++;
                    }
                }
                // Every character counts toward the length, spaces included, and the division
                // truncates. "HELLO WORLD" has 10 capitals in 11 characters, which is 90 percent,
                // above the default 70.
                int percent = (upper * 100) / message.length();
                if (percent > maxPercent) {
                    return ModerationResult.EXCESSIVE_CAPS;
                }
            }
        }

        // 5. Check blocked words & advertisement
        if (plugin.getConfigManager().getFilters().getBoolean("filters.enabled", true)) {
            List<String> blocked = plugin.getConfigManager().getFilters().getStringList("filters.blocked_words");
            if (blocked != null) {
                String lowerMsg = message.toLowerCase();
                for (String word : blocked) {
                    // Blocked entries match as case-insensitive substrings anywhere in the
                    // message, not as whole words.
                    if (lowerMsg.contains(word.toLowerCase())) {
                        return ModerationResult.BLOCKED_WORD;
                    }
                }
            }

            if (plugin.getConfigManager().getFilters().getBoolean("filters.advertisement.enabled", true)) {
                // A domain under one of the listed endings, or four dot-separated groups of 1 to 3
                // digits, counts as advertising. For example, play.example.net or 10.0.0.1.
                if (DOMAIN_PATTERN.matcher(message).find() || IP_PATTERN.matcher(message).find()) {
                    return ModerationResult.ADVERTISEMENT;
                }
            }
        }

        // Record tracking times for anti-spam
        lastMessageTimes.put(player.getUniqueId(), now);
        lastMessages.put(player.getUniqueId(), message);

        return ModerationResult.ALLOWED;
    }

    public boolean isChatMuted() {
        return chatMuted;
    }

    public void setChatMuted(boolean muted) {
        this.chatMuted = muted;
    }

    public int getSlowModeSeconds() {
        return slowModeSeconds;
    }

    public void setSlowModeSeconds(int seconds) {
        this.slowModeSeconds = seconds;
    }

    public void clearChat(String senderName) {
        // A hundred empty lines push earlier chat out of view before the notice naming who cleared
        // it is broadcast.
        for (int i = 0; i < 100; i++) {
            Bukkit.broadcast(Component.empty());
        }
        Bukkit.broadcast(plugin.getMiniMessageManager().parse(
                plugin.getConfigManager().getMessage("chat-cleared").replace("%player%", senderName)
        ));
    }
}
