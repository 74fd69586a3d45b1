/*
 * Looks up Vault's chat and economy services when setup is called, then answers prefix, suffix and
 * balance queries. Each getter falls back to an empty string or "0.00" when its service is missing
 * or the player is null. Both service fields start as null, so the getters return real values only
 * after setup has run.
 */
package com.dalvolio.integration;

import com.dalvolio.DalvoLio;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook {
    private final DalvoLio plugin;
    private Chat chat = null;
    private Economy economy = null;
    /**
     * Set to true only when Vault is enabled and at least one of the two services was found;
     * otherwise it stays false.
     */
    private boolean available = false;

    public VaultHook(DalvoLio plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        if (Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            setupChat();
            setupEconomy();
            // Either provider alone is enough to count as integrated, so a server with an economy
            // but no chat provider still reports available.
            available = chat != null || economy != null;
            if (available) {
                plugin.getLogger().info("Vault detected! Integrated successfully.");
            }
        }
    }

    private void setupChat() {
        RegisteredServiceProvider<Chat> rsp = Bukkit.getServicesManager().getRegistration(Chat.class);
        if (rsp != null) {
            chat = rsp.getProvider();
        }
    }

    private void setupEconomy() {
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp != null) {
            economy = rsp.getProvider();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public String getPrefix(Player player) {
        if (chat != null && player != null) {
            // A provider may return null for a player with no prefix, so null is turned into an
            // empty string to keep callers from having to check.
            String pfx = chat.getPlayerPrefix(player);
            return pfx != null ? pfx : "";
        }
        return "";
    }

    public String getSuffix(Player player) {
        if (chat != null && player != null) {
            String sfx = chat.getPlayerSuffix(player);
            return sfx != null ? sfx : "";
        }
        return "";
    }

    public String getBalanceFormatted(Player player) {
        if (economy != null && player != null) {
            try {
                // Formats to two decimals with the default locale, e.g. a balance of 12.5 becomes
                // "12.50"; any exception from the provider also yields "0.00".
                return String.format("%.2f", economy.getBalance(player));
            } catch (Exception e) {
                return "0.00";
            }
        }
        return "0.00";
    }
}
