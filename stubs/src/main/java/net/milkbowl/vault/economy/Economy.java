// Stand-in for the Vault API (net.milkbowl.vault.economy.Economy): the economy provider; the
// stand-in Vault answers from the "meta" console line.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
}
