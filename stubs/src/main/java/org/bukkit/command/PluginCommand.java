// Stand-in for the Paper API (org.bukkit.command.PluginCommand): a command declared in a plug-in's
// plugin.yml, run through the executor and tab completer the plug-in sets.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage, Plugin owner) {
        super(usage);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /**
     * As in Bukkit, an executor that returns false sends the sender the usage from plugin.yml, with
     * <command> replaced by the label typed.
     */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no plug-in-enabled or permission check runs here, and a missing executor
        // fails instead of falling back to the plugin.
        boolean success = executor != null && executor.onCommand(sender, this, label, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(Component.text(line));
            }
        }
        return success;
    }

    /**
     * Without a completer, or when it answers null, the names of online players that start with the
     * last word are offered, as Bukkit does.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (completions == null) {
            completions = new ArrayList<>();
            String last = args[args.length - 1].toLowerCase();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(last)) completions.add(player.getName());
            }
        }
        return completions;
    }
}
