/*
 * Builds the two inputs a chat line needs: a format template and a map of placeholder values. The
 * template is chosen from the formats config by permission, world or default. The values are
 * gathered from the player, LuckPerms, Vault, PlaceholderAPI and the server. The caller fills the
 * template's %name% tokens from the map and adds the message text to it, so the map is returned
 * mutable.
 */
package com.dalvolio.chat;

import com.dalvolio.DalvoLio;
import com.dalvolio.api.events.DalvoLioFormatEvent;
import com.dalvolio.integration.LuckPermsHook;
import com.dalvolio.integration.VaultHook;
import com.dalvolio.util.ColorUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ChatFormatter {
    private final DalvoLio plugin;

    public ChatFormatter(DalvoLio plugin) {
        this.plugin = plugin;
    }

    /**
     * Order of precedence: first group format whose permission the player holds, then a per-world
     * format, then formats.default; the result can still be replaced by listeners of
     * DalvoLioFormatEvent.
     */
    public String resolveFormat(Player player) {
        // Without a player there is nothing to match permissions or worlds against, so the main
        // config's chat.format is returned and no format event is fired.
        if (player == null) {
            return plugin.getConfigManager().getConfig().getString("chat.format", "%prefix%%player%%suffix% <dark_gray>»</dark_gray> %message%");
        }

        String format = null;

        // 1. Check group formats
        ConfigurationSection groupSection = plugin.getConfigManager().getFormats().getConfigurationSection("formats");
        if (groupSection != null) {
            // Groups are tried in the order getKeys returns them, so when two permissions match,
            // the earlier entry wins. Entries with an empty or missing permission are skipped.
            for (String groupKey : groupSection.getKeys(false)) {
                ConfigurationSection gConfig = groupSection.getConfigurationSection(groupKey);
                if (gConfig != null) {
                    String perm = gConfig.getString("permission", "");
                    if (perm != null && !perm.isEmpty() && player.hasPermission(perm)) {
                        // A matching group with no format key leaves format null after the break,
                        // so the world and default steps still run.
                        format = gConfig.getString("format");
                        break;
                    }
                }
            }
        }

        // 2. Check world formats
        if (format == null) {
            String worldName = player.getWorld().getName();
            // The key is built from the world name, e.g. worlds.world_nether.format for a world
            // named world_nether.
            format = plugin.getConfigManager().getFormats().getString("worlds." + worldName + ".format");
        }

        // 3. Fallback to global/default format
        if (format == null) {
            format = plugin.getConfigManager().getFormats().getString("formats.default.format", "%prefix%%player%%suffix% <dark_gray>»</dark_gray> %message%");
        }

        DalvoLioFormatEvent event = new DalvoLioFormatEvent(player, format);
        // The event is fired synchronously, and the template that listeners leave in it is the one
        // returned.
        Bukkit.getPluginManager().callEvent(event);

        return event.getFormatTemplate();
    }

    public Map<String, String> getPlaceholders(Player player) {
        Map<String, String> map = new HashMap<>();
        // A null player yields an empty map, which still accepts entries such as the message.
        if (player == null) return map;

        String prefix = "";
        String suffix = "";
        String group = "default";

        LuckPermsHook lp = plugin.getIntegrationManager().getLuckPermsHook();
        VaultHook vault = plugin.getIntegrationManager().getVaultHook();

        if (lp != null && lp.isAvailable()) {
            group = lp.getPrimaryGroup(player);
            prefix = lp.getPrefix(player);
            suffix = lp.getSuffix(player);
        }

        // Vault only fills what LuckPerms left empty, so a non-empty LuckPerms prefix or suffix
        // takes precedence over Vault's.
        if (vault != null && vault.isAvailable()) {
            if (prefix.isEmpty()) prefix = vault.getPrefix(player);
            if (suffix.isEmpty()) suffix = vault.getSuffix(player);
        }

        // Try to load suffix/tag via PlaceholderAPI
        if (plugin.getIntegrationManager().getPlaceholderAPIHook() != null && plugin.getIntegrationManager().getPlaceholderAPIHook().isAvailable()) {
            try {
                String papiTag = plugin.getIntegrationManager().getPlaceholderAPIHook().parsePlaceholders(player, "%eternaltags_tag%");
                // A result equal to the requested token is treated as unresolved. Only a real,
                // non-empty tag replaces the suffix, overriding both LuckPerms and Vault. Any
                // exception is swallowed, so the earlier suffix stays.
                if (papiTag != null && !papiTag.isEmpty() && !papiTag.equals("%eternaltags_tag%")) {
                    suffix = papiTag;
                }
            } catch (Exception ignored) {}
        }

        prefix = ColorUtil.translateLegacyHex(prefix);
        suffix = ColorUtil.translateLegacyHex(suffix);

        // Several keys carry the same value so templates may use any of them: player, player_name
        // and username; suffix and tag; group and rank; online and player_count.
        map.put("player", player.getName());
        map.put("player_name", player.getName());
        map.put("username", player.getName());
        map.put("display_name", player.getDisplayName());
        map.put("prefix", prefix);
        map.put("suffix", suffix);
        map.put("tag", suffix);
        map.put("group", group);
        map.put("rank", group);
        map.put("world", player.getWorld().getName());
        map.put("server", Bukkit.getName());
        map.put("ping", String.valueOf(player.getPing()));
        map.put("online", String.valueOf(Bukkit.getOnlinePlayers().size()));
        map.put("player_count", String.valueOf(Bukkit.getOnlinePlayers().size()));

        // The balance stays 0.00 when Vault is absent or unavailable.
        String balanceStr = "0.00";
        if (vault != null && vault.isAvailable()) {
            balanceStr = vault.getBalanceFormatted(player);
        }
        map.put("balance", balanceStr);

        return map;
    }
}
