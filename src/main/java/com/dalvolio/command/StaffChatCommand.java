/*
 * Checks the staff permission and joins the arguments into one line with MiniMessage tags escaped.
 * It then puts the sender's name and that text into the staffchat-format message. The parsed
 * component goes to each online holder of the permission and to the console.
 */
package com.dalvolio.command;

import com.dalvolio.DalvoLio;
import com.dalvolio.util.PermissionUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /staffchat <message>: the line reaches every online player with dalvolio.staffchat, and the
 * console.
 */
public class StaffChatCommand implements CommandExecutor {
    /**
     * The same node both allows sending and selects the receivers, so anyone who can send also
     * reads.
     */
    private static final String PERMISSION = "dalvolio.staffchat";

    private final DalvoLio plugin;

    public StaffChatCommand(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!PermissionUtil.hasPermission(sender, PERMISSION)) {
            DalvoLioCommand.send(plugin, sender, "no-permission");
            return true;
        }
        // Without a message the server sends the usage.
        if (args.length == 0) return false;

        // Tag-escaped as ChatProcessor escapes player chat, so typed tags show as written.
        String message = MiniMessage.miniMessage().escapeTags(String.join(" ", args));
        // %player% is replaced before %message%, so a typed %player% inside the message is not
        // expanded.
        Component line = plugin.getMiniMessageManager().parse(plugin.getConfigManager().getRawMessage("staffchat-format")
                .replace("%player%", sender.getName()).replace("%message%", message));
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (PermissionUtil.hasPermission(player, PERMISSION)) {
                player.sendMessage(line);
            }
        }
        // The console always gets the line, whatever its permissions.
        Bukkit.getConsoleSender().sendMessage(line);
        return true;
    }
}
