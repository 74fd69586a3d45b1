/*
 * Creates one hook per external plugin, starts them from a single entry point, and hands them out
 * through getters. The constructor only builds the hook objects. The ChatColor, LuckPerms and
 * PlaceholderAPI hooks do their detection inside setup, so they report nothing as available until
 * setupIntegrations runs. Each hook is gated separately by the integrations config, so any subset
 * can be turned off.
 */
package com.dalvolio.integration;

import com.dalvolio.DalvoLio;

public class IntegrationManager {

    private final DalvoLio plugin;
    private final ChatColorHook chatColorHook;
    private final LuckPermsHook luckPermsHook;
    private final VaultHook vaultHook;
    private final PlaceholderAPIHook placeholderAPIHook;

    public IntegrationManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.chatColorHook = new ChatColorHook(plugin);
        this.luckPermsHook = new LuckPermsHook(plugin);
        this.vaultHook = new VaultHook(plugin);
        this.placeholderAPIHook = new PlaceholderAPIHook(plugin);
    }

    /**
     * Each hook starts only when its enabled key in the integrations config is true, and a missing
     * key counts as true. Each setup has its own try/catch, so an exception from one is logged and
     * the remaining hooks still start. A hook skipped by config keeps its constructed state; for
     * the ChatColor, LuckPerms and PlaceholderAPI hooks, that means not available.
     */
    public void setupIntegrations() {
        // Setup ChatColor
        if (plugin.getConfigManager().getIntegrations().getBoolean("integrations.chatcolor.enabled", true)) {
            try {
                chatColorHook.setup();
            } catch (Exception e) {
                plugin.getLogger().warning("ChatColor hook failed to initialize: " + e.getMessage());
            }
        }

        // Setup LuckPerms
        if (plugin.getConfigManager().getIntegrations().getBoolean("integrations.luckperms.enabled", true)) {
            try {
                luckPermsHook.setup();
            } catch (Exception e) {
                plugin.getLogger().warning("LuckPerms hook failed to initialize: " + e.getMessage());
            }
        }

        // Setup Vault
        if (plugin.getConfigManager().getIntegrations().getBoolean("integrations.vault.enabled", true)) {
            try {
                vaultHook.setup();
            } catch (Exception e) {
                plugin.getLogger().warning("Vault hook failed to initialize: " + e.getMessage());
            }
        }

        // Setup PlaceholderAPI
        if (plugin.getConfigManager().getIntegrations().getBoolean("integrations.placeholderapi.enabled", true)) {
            try {
                placeholderAPIHook.setup();
            } catch (Exception e) {
                plugin.getLogger().warning("PlaceholderAPI hook failed to initialize: " + e.getMessage());
            }
        }
    }

    public ChatColorHook getChatColorHook() {
        return chatColorHook;
    }

    public LuckPermsHook getLuckPermsHook() {
        return luckPermsHook;
    }

    public VaultHook getVaultHook() {
        return vaultHook;
    }

    public PlaceholderAPIHook getPlaceholderAPIHook() {
        return placeholderAPIHook;
    }
}
