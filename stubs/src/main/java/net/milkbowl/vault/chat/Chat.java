// Stand-in for the Vault API (net.milkbowl.vault.chat.Chat): the chat provider a permissions
// plug-in registers; the stand-in Vault answers from the "meta" console line.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

public abstract class Chat {
    public abstract String getPlayerPrefix(Player player);

    public abstract String getPlayerSuffix(Player player);
}
