/*
 * Routes on the lower-cased first argument. Player subcommands go through playerCommand, which
 * ends in select or the ignore toggle, and admin subcommands go through adminCommand and, for give
 * and remove, grant. findOption turns a typed colour, gradient or pattern id into the manager's id
 * and display name, so selecting and granting both store that id and not the raw text. Every reply
 * goes through the static send, which StaffChatCommand also uses. Every path returns true except
 * the console's bare command.
 */
package com.dalvolio.command;

import com.dalvolio.DalvoLio;
import com.dalvolio.api.events.DalvoLioColorEvent;
import com.dalvolio.api.events.DalvoLioGradientEvent;
import com.dalvolio.chat.ModerationManager;
import com.dalvolio.color.PresetManager;
import com.dalvolio.gui.AdminGUI;
import com.dalvolio.gui.AdminPlayerGUI;
import com.dalvolio.gui.MainGUI;
import com.dalvolio.integration.ChatColorHook;
import com.dalvolio.player.PlayerData;
import com.dalvolio.util.PermissionUtil;

import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Executor of /dalvolio and /chatcolor. Players choose their style and ignore others here; the
 * admin subcommands need PermissionUtil.hasAdminPermission. Every refusal is a message from
 * messages.yml.
 */
public class DalvoLioCommand implements CommandExecutor {
    /**
     * Usage of each subcommand that takes arguments, shown when one is missing.
     */
    private static final Map<String, String> USAGES = Map.of(
            "color", "color <id>",
            "gradient", "gradient <id>",
            "pattern", "pattern <id>",
            "preset", "preset <id>",
            "ignore", "ignore <player>",
            "give", "give <player> <color|gradient|pattern|all> [id]",
            "remove", "remove <player> <color|gradient|pattern|all> [id]",
            "slowchat", "slowchat <seconds>");

    private final DalvoLio plugin;

    public DalvoLioCommand(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Without arguments a player gets the main menu; false has the server send the console the
        // usage.
        if (args.length == 0) {
            if (!(sender instanceof Player)) return false;
            new MainGUI(plugin).open((Player) sender);
            return true;
        }

        // Only the subcommand is lower-cased. Later arguments keep their case for lookups, and
        // unknown-subcommand echoes args[0] as typed.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "color":
            case "gradient":
            case "pattern":
            case "preset":
            case "ignore":
                // The console gets player-only before any argument check, so it never sees these
                // usages.
                if (!(sender instanceof Player)) {
                    send(plugin, sender, "player-only");
                } else if (hasArguments(sender, label, sub, args, 2)) {
                    playerCommand((Player) sender, sub, args[1]);
                }
                return true;
            case "reload":
            case "admin":
            case "give":
            case "remove":
            case "mute":
            case "slowchat":
            case "clearchat":
                // One permission check covers every admin subcommand, so adminCommand itself
                // checks nothing further.
                if (!PermissionUtil.hasAdminPermission(sender)) {
                    send(plugin, sender, "no-permission");
                } else {
                    adminCommand(sender, label, sub, args);
                }
                return true;
            default:
                send(plugin, sender, "unknown-subcommand", "%input%", args[0]);
                return true;
        }
    }

    /**
     * Runs a player subcommand once its argument is present. color, gradient and pattern fall
     * through to select, with the subcommand as the type.
     */
    private void playerCommand(Player player, String sub, String argument) {
        if (sub.equals("preset")) {
            Optional<PresetManager.ChatPreset> preset = plugin.getPresetManager().getPreset(argument);
            if (preset.isPresent()) {
                // A preset stores a type and a value, so it behaves exactly like that subcommand,
                // lock check and events included. For example, a preset of type Gradient with
                // value sunset acts as gradient sunset.
                select(player, preset.get().getType().toLowerCase(), preset.get().getValue());
            } else {
                send(plugin, player, "unknown-option", "%type%", "preset", "%id%", argument);
            }
        } else if (sub.equals("ignore")) {
            // findPlayer has already told the sender player-not-found when this is null.
            Player target = findPlayer(player, argument);
            if (target == null) return;
            PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
            // One command toggles both ways: naming a player who is already ignored removes them
            // from the ignore list.
            if (data.isIgnoring(target.getUniqueId())) {
                data.unignore(target.getUniqueId());
                send(plugin, player, "ignore-removed", "%player%", target.getName());
            } else {
                data.ignore(target.getUniqueId());
                send(plugin, player, "ignore-added", "%player%", target.getName());
            }
            plugin.getPlayerSettingsManager().saveAll();
        } else {
            select(player, sub, argument);
        }
    }

    /**
     * Selects an option the player has unlocked. A colour or gradient fires its event first: a
     * cancelled event changes nothing, and the id the event ends with is the one stored.
     */
    private void select(Player player, String type, String id) {
        // An unknown type or id stops here, before the lock check, so unknown-option is reported
        // rather than option-locked.
        String[] option = findOption(type, id);
        if (option == null) {
            send(plugin, player, "unknown-option", "%type%", type, "%id%", id);
            return;
        }
        // The lock check uses the resolved id option[0], so typing Red or red checks the same
        // unlock.
        if (!plugin.getIntegrationManager().getChatColorHook().isUnlocked(player, type, option[0])) {
            send(plugin, player, "option-locked");
            return;
        }
        String chosenId = option[0];
        // Patterns fire no event, so for a pattern chosenId stays option[0].
        if (type.equals("color")) {
            DalvoLioColorEvent event = new DalvoLioColorEvent(player, chosenId);
            Bukkit.getPluginManager().callEvent(event);
            // A cancelled event returns without any message, and the previous style stays active.
            if (event.isCancelled()) return;
            // A listener may replace the id. For example, a listener that turns red into gold
            // makes gold the stored id and Gold the announced name.
            chosenId = event.getColorId();
        } else if (type.equals("gradient")) {
            DalvoLioGradientEvent event = new DalvoLioGradientEvent(player, chosenId);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            chosenId = event.getGradientId();
        }
        // The id left after the event is resolved again for its stored id and name. If it matches
        // no option, the raw id is both stored and shown.
        String[] chosen = findOption(type, chosenId);
        PlayerData data = plugin.getPlayerSettingsManager().getPlayerData(player);
        // The player holds one active type and id, so choosing a pattern replaces a colour or
        // gradient.
        data.setActiveType(type);
        data.setActiveId(chosen != null ? chosen[0] : chosenId);
        // The message key is built from the type, such as gradient-selected, and %name% is the
        // option's display name.
        send(plugin, player, type + "-selected", "%name%", chosen != null ? chosen[1] : chosenId);
        plugin.getPlayerSettingsManager().saveAll();
    }

    /**
     * Runs an admin subcommand after the permission check in onCommand. mute, reload and clearchat
     * take no argument, and admin works with or without a player name.
     */
    private void adminCommand(CommandSender sender, String label, String sub, String[] args) {
        ModerationManager moderation = plugin.getChatManager().getModerationManager();
        switch (sub) {
            case "reload":
                plugin.reload();
                send(plugin, sender, "reload-success");
                break;
            case "admin":
                if (!(sender instanceof Player)) {
                    send(plugin, sender, "player-only");
                } else if (args.length < 2) {
                    // admin alone opens the chat-wide menu; admin followed by a name opens that
                    // player's menu, but only if they are online.
                    new AdminGUI(plugin).open((Player) sender);
                } else {
                    Player target = findPlayer(sender, args[1]);
                    if (target != null) new AdminPlayerGUI(plugin, target).open((Player) sender);
                }
                break;
            case "give":
            case "remove":
                // The player and type must be present here; grant asks for the id itself, because
                // all needs none.
                if (hasArguments(sender, label, sub, args, 3)) grant(sender, label, sub, args);
                break;
            case "mute":
                // This toggles, and the reply is chosen from the state after the toggle.
                moderation.setChatMuted(!moderation.isChatMuted());
                send(plugin, sender, moderation.isChatMuted() ? "mute-enabled" : "mute-disabled");
                break;
            case "slowchat":
                if (!hasArguments(sender, label, sub, args, 2)) break;
                try {
                    // Negative numbers parse too and are passed on unchanged; they get the
                    // slowchat-disabled message because they are not above 0.
                    int seconds = Integer.parseInt(args[1]);
                    // 0 turns slow mode off.
                    moderation.setSlowModeSeconds(seconds);
                    send(plugin, sender, seconds > 0 ? "slowchat-enabled" : "slowchat-disabled", "%seconds%", String.valueOf(seconds));
                } catch (NumberFormatException e) {
                    send(plugin, sender, "invalid-number", "%input%", args[1]);
                }
                break;
            case "clearchat":
                // The sender's name, such as CONSOLE, is passed along; this branch sends no reply
                // of its own.
                moderation.clearChat(sender.getName());
                break;
        }
    }

    /**
     * give or remove a type and id, or everything with "all", for an online player.
     */
    private void grant(CommandSender sender, String label, String sub, String[] args) {
        // Only an online target can be given or stripped of options.
        Player target = findPlayer(sender, args[1]);
        if (target == null) return;
        ChatColorHook hook = plugin.getIntegrationManager().getChatColorHook();
        boolean give = sub.equals("give");
        String type = args[2].toLowerCase();
        if (type.equals("all")) {
            // all takes an empty id and needs no fourth argument.
            if (give) hook.give(target, "all", ""); else hook.remove(target, "all", "");
            send(plugin, sender, give ? "give-all-success" : "remove-all-success", "%player%", target.getName());
            return;
        }
        // Only a single type needs an id, so give Alice color with nothing after it stops here
        // with the usage.
        if (!hasArguments(sender, label, sub, args, 4)) return;
        // The typed id is resolved through its manager, so the hook gets the stored id; for
        // example, Gold is stored as gold.
        String[] option = findOption(type, args[3]);
        if (option == null) {
            send(plugin, sender, "unknown-option", "%type%", type, "%id%", args[3]);
            return;
        }
        if (give) hook.give(target, type, option[0]); else hook.remove(target, type, option[0]);
        send(plugin, sender, give ? "give-success" : "remove-success", "%player%", target.getName(), "%type%", type, "%id%", option[0]);
    }

    /**
     * The sanitized id and the name of an option of that type, or null when there is none.
     */
    private String[] findOption(String type, String id) {
        // Element 0 is the stored id and element 1 the display name. Any type other than the
        // three, all included, gives null.
        switch (type) {
            case "color":
                return plugin.getColorManager().getColor(id).map(o -> new String[]{o.getId(), o.getName()}).orElse(null);
            case "gradient":
                return plugin.getGradientManager().getGradient(id).map(o -> new String[]{o.getId(), o.getName()}).orElse(null);
            case "pattern":
                return plugin.getPatternManager().getPattern(id).map(o -> new String[]{o.getId(), o.getName()}).orElse(null);
            default:
                return null;
        }
    }

    private Player findPlayer(CommandSender sender, String name) {
        // Only online players are found. On null the sender is told, and every caller simply
        // returns.
        Player target = Bukkit.getPlayerExact(name);
        if (target == null) send(plugin, sender, "player-not-found", "%player%", name);
        return target;
    }

    private boolean hasArguments(CommandSender sender, String label, String sub, String[] args, int count) {
        // count includes the subcommand, so 4 means three words after it.
        if (args.length >= count) return true;
        // Escaped, since <id> and the like are not tags.
        send(plugin, sender, "missing-argument", "%usage%", MiniMessage.miniMessage().escapeTags("/" + label + " " + USAGES.get(sub)));
        return false;
    }

    /**
     * Sends a prefixed message from messages.yml, with each placeholder replaced by the value after
     * it.
     */
    static void send(DalvoLio plugin, CommandSender sender, String key, String... replacements) {
        String message = plugin.getConfigManager().getMessage(key);
        // Values are read in key and value pairs; an odd trailing element has no partner and is
        // skipped. Each pair replaces every occurrence of its key.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        // Values go in before MiniMessage parsing, so any tags inside them are parsed too.
        sender.sendMessage(plugin.getMiniMessageManager().parse(message));
    }
}
