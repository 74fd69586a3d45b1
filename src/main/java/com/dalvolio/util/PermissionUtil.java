package com.dalvolio.util;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PermissionUtil {

    /**
     * Null senders are refused; any sender that is not a Player, such as the console, is always
     * allowed.
     */
    public static boolean hasAdminPermission(CommandSender sender) {
        if (sender == null) {
            return false;
        }
        if (!(sender instanceof Player)) {
            return true; // Non-player senders always have permission
        }
        // Check for specific admin permission or OP status
        return sender.hasPermission("dalvolio.admin") || sender.isOp();
    }

    public static boolean hasPermission(CommandSender sender, String permission) {
        if (sender == null) {
            return false;
        }
        if (!(sender instanceof Player)) {
            return true; // Non-player senders always have all permissions
        }
        // A null or empty permission counts as granted for players.
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        // Check specific permission, and fall back to admin permission
        return sender.hasPermission(permission) || hasAdminPermission(sender);
    }
}
