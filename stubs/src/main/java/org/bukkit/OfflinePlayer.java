// Stand-in for the Paper API (org.bukkit.OfflinePlayer), the type Vault's Economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();
}
