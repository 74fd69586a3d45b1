// Stand-in for the Paper API (org.bukkit.command.CommandSender): an Adventure Audience with a name
// and permissions, as on Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}
