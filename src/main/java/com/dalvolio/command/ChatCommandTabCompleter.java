/*
 * Offers completions for the argument being typed. The candidate list depends on the argument's
 * position, the first argument and whether the sender passes the admin check. Entries that do not
 * start with the last argument, ignoring case, are then dropped, and the rest are sorted. Ids come
 * from the plugin's colour, gradient, pattern and preset managers, and names come from the online
 * players, so each completion reflects the live state at that moment.
 */
package com.dalvolio.command;

import com.dalvolio.DalvoLio;
import com.dalvolio.color.PresetManager;
import com.dalvolio.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Completes /dalvolio and /chatcolor: the subcommands the sender may use, then option ids, preset
 * ids, online player names and grant types, filtered by what is typed.
 */
public class ChatCommandTabCompleter implements TabCompleter {
    /**
     * These are offered at the first argument only to a sender that is a Player, because
     * DalvoLioCommand answers the console with player-only for each of them.
     */
    private static final List<String> PLAYER_SUBCOMMANDS = List.of("color", "gradient", "pattern", "preset", "ignore");
    /**
     * These are offered to any sender that passes PermissionUtil.hasAdminPermission, the console
     * included.
     */
    private static final List<String> ADMIN_SUBCOMMANDS = List.of("reload", "give", "remove", "mute", "slowchat", "clearchat");
    /**
     * This list is for the third argument of give and remove. At the fourth argument, all has no
     * ids, because ids returns an empty list for it.
     */
    private static final List<String> GRANT_TYPES = List.of("color", "gradient", "pattern", "all");

    private final DalvoLio plugin;

    public ChatCommandTabCompleter(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        boolean admin = PermissionUtil.hasAdminPermission(sender);
        // This relies on args holding at least one element, which holds even when nothing is typed
        // after the label; the element is then empty.
        String sub = args[0].toLowerCase();
        // This is true only for an admin typing give or remove, so a non-admin who types give gets
        // none of the later give completions.
        boolean grant = admin && (sub.equals("give") || sub.equals("remove"));
        List<String> options = new ArrayList<>();

        if (args.length == 1) {
            if (sender instanceof Player) options.addAll(PLAYER_SUBCOMMANDS);
            if (admin) options.addAll(ADMIN_SUBCOMMANDS);
            // The admin menus open for a player only.
            if (admin && sender instanceof Player) options.add("admin");
        } else if (args.length == 2 && sub.equals("preset")) {
            for (PresetManager.ChatPreset preset : plugin.getPresetManager().getPresets()) {
                options.add(preset.getId());
            }
        } else if (args.length == 2 && (sub.equals("ignore") || grant || (admin && sub.equals("admin")))) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                options.add(player.getName());
            }
        } else if (args.length == 2) {
            // Any other second argument goes through ids. For example, color gives the colour ids,
            // while reload or slowchat gives nothing.
            options.addAll(ids(sub));
        } else if (args.length == 3 && grant) {
            options.addAll(GRANT_TYPES);
        } else if (args.length == 4 && grant) {
            // The type in the third argument picks the ids; for example, give Alice pattern lists
            // the pattern ids.
            options.addAll(ids(args[2].toLowerCase()));
        }

        String typed = args[args.length - 1].toLowerCase();
        // With an empty last argument every candidate stays. For example, g against an admin
        // player's first-argument list keeps give and gradient.
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        // This is natural String order, so capitalised player names sort before lower-case ones.
        Collections.sort(options);
        return options;
    }

    /**
     * Maps a type word to its manager's ids; any other word gives an empty list, so the caller
     * adds nothing.
     */
    private Collection<String> ids(String type) {
        switch (type) {
            case "color":
                return plugin.getColorManager().getColorIds();
            case "gradient":
                return plugin.getGradientManager().getGradientIds();
            case "pattern":
                return plugin.getPatternManager().getPatternIds();
            default:
                return Collections.emptyList();
        }
    }
}
