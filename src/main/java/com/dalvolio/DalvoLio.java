/*
 * A Bukkit plugin entry point that builds every manager during enable in a fixed order.
 * Configuration comes first, then the MiniMessage, color, gradient, pattern and preset managers,
 * then the storage backend, player settings, integrations and the chat manager, and only after
 * those the commands, listeners and the public API. Other classes reach these managers through the
 * static instance and the getters. On disable it flushes player settings before closing storage.
 * Reload re-runs the loaders and integration setup, but keeps the storage backend, player
 * settings, chat manager, commands and listeners built at enable.
 */
package com.dalvolio;

import com.dalvolio.api.DalvoLioAPI;
import com.dalvolio.chat.ChatManager;
import com.dalvolio.color.ColorManager;
import com.dalvolio.color.GradientManager;
import com.dalvolio.color.MiniMessageManager;
import com.dalvolio.color.PatternManager;
import com.dalvolio.color.PresetManager;
import com.dalvolio.command.ChatCommandTabCompleter;
import com.dalvolio.command.DalvoLioCommand;
import com.dalvolio.command.StaffChatCommand;
import com.dalvolio.config.ConfigManager;
import com.dalvolio.database.DatabaseManager;
import com.dalvolio.database.MySQLDatabase;
import com.dalvolio.database.SQLiteDatabase;
import com.dalvolio.integration.IntegrationManager;
import com.dalvolio.listener.ChatListener;
import com.dalvolio.listener.InventoryListener;
import com.dalvolio.listener.PlayerListener;
import com.dalvolio.player.PlayerSettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class DalvoLio extends JavaPlugin {

    /**
     * Set at the very start of onEnable. Before enable, getInstance returns null; while the
     * managers below are being constructed, it already returns this plugin.
     */
    private static DalvoLio instance;

    // Managers
    private ConfigManager configManager;
    private MiniMessageManager miniMessageManager;
    private ColorManager colorManager;
    private GradientManager gradientManager;
    private PatternManager patternManager;
    private PresetManager presetManager;
    private DatabaseManager databaseManager;
    private PlayerSettingsManager playerSettingsManager;
    private IntegrationManager integrationManager;
    private ChatManager chatManager;

    @Override
    public void onEnable() {
        instance = this;
        getLogger().info("Loading DalvoLio...");

        // Setup Configurations
        configManager = new ConfigManager(this);
        // Loaded before every other step because the storage type is read from this configuration
        // a few steps later.
        configManager.loadConfigurations();

        // Setup Components
        miniMessageManager = new MiniMessageManager();
        getLogger().info("MiniMessage initialized.");

        colorManager = new ColorManager(this);
        colorManager.loadColors();

        gradientManager = new GradientManager(this);
        gradientManager.loadGradients();

        patternManager = new PatternManager(this);
        patternManager.loadPatterns();

        presetManager = new PresetManager(this);
        presetManager.loadPresets();

        // Initialize Database Storage
        String storageType = configManager.getConfig().getString("plugin.storage.type", "SQLITE");
        if (storageType.equalsIgnoreCase("MYSQL")) {
            databaseManager = new MySQLDatabase(this);
        } else {
            databaseManager = new SQLiteDatabase(this);
        }
        // Initialized before the player settings manager exists and before online players are
        // loaded into it.
        databaseManager.initialize();

        // Load players settings manager & integrations
        playerSettingsManager = new PlayerSettingsManager(this);
        // Players already online, as after a reload, have no join to load their settings.
        Bukkit.getOnlinePlayers().forEach(playerSettingsManager::loadPlayer);
        integrationManager = new IntegrationManager(this);
        integrationManager.setupIntegrations();

        getLogger().info("Colors discovered: " + colorManager.getCount() + ".");
        getLogger().info("Gradients discovered: " + gradientManager.getCount() + ".");
        getLogger().info("Patterns discovered: " + patternManager.getCount() + ".");

        // Setup chat rendering format
        chatManager = new ChatManager(this);
        getLogger().info("Chat formatter initialized.");

        // Register Core Commands, Tab completers & Listeners
        registerCommands();
        registerListeners();

        // Init public API singleton
        DalvoLioAPI.init(this);

        getLogger().info("DalvoLio enabled successfully.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabling DalvoLio...");
        // These null checks cover an enable that stopped before the managers were assigned, since
        // Bukkit still calls onDisable in that case.
        if (playerSettingsManager != null) {
            // Settings are saved, and the asynchronous saves awaited, before the database is
            // closed; reversing these steps would write to a closed store.
            playerSettingsManager.saveAll().join();
            playerSettingsManager.clearCache();
        }
        if (databaseManager != null) {
            databaseManager.close();
        }
        getLogger().info("DalvoLio disabled cleanly.");
    }

    /**
     * Runs the same loaders in the same order as onEnable. Storage type is read only in onEnable,
     * so a changed backend takes effect only on the next enable; registered commands and listeners
     * are left as they are.
     */
    public void reload() {
        configManager.loadConfigurations();
        colorManager.loadColors();
        gradientManager.loadGradients();
        patternManager.loadPatterns();
        presetManager.loadPresets();
        integrationManager.setupIntegrations();
        getLogger().info("DalvoLio reloaded successfully.");
    }

    private void registerCommands() {
        // One executor and one tab completer instance serve both /dalvolio and /chatcolor.
        DalvoLioCommand cmdExecutor = new DalvoLioCommand(this);
        ChatCommandTabCompleter tabCompleter = new ChatCommandTabCompleter(this);

        // /dalvolio command
        PluginCommand dalvolioCmd = this.getCommand("dalvolio");
        if (dalvolioCmd != null) {
            dalvolioCmd.setExecutor(cmdExecutor);
            dalvolioCmd.setTabCompleter(tabCompleter);
        }

        // /staffchat command
        PluginCommand scCmd = this.getCommand("staffchat");
        if (scCmd != null) {
            scCmd.setExecutor(new StaffChatCommand(this));
        }

        // /chatcolor command (executor points to the same main handler)
        PluginCommand ccCmd = this.getCommand("chatcolor");
        if (ccCmd != null) {
            // Only bind when the command is not owned by another plugin
            if (ccCmd.getPlugin() == null || ccCmd.getPlugin().equals(this)) {
                ccCmd.setExecutor(cmdExecutor);
                ccCmd.setTabCompleter(tabCompleter);
            }
        }
    }

    private void registerListeners() {
        // Each listener is registered with this plugin as owner, so Bukkit unregisters it when the
        // plugin is disabled.
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
    }

    public static DalvoLio getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MiniMessageManager getMiniMessageManager() {
        return miniMessageManager;
    }

    public ColorManager getColorManager() {
        return colorManager;
    }

    public GradientManager getGradientManager() {
        return gradientManager;
    }

    public PatternManager getPatternManager() {
        return patternManager;
    }

    public PresetManager getPresetManager() {
        return presetManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public PlayerSettingsManager getPlayerSettingsManager() {
        return playerSettingsManager;
    }

    public IntegrationManager getIntegrationManager() {
        return integrationManager;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    // Convenience accessors for sub-managers living in ChatManager
    public com.dalvolio.chat.ChatFormatter getChatFormatter() {
        // Delegates to ChatManager, like the four accessors below it; all five need onEnable to
        // have created the chat manager first.
        return chatManager.getFormatter();
    }

    public com.dalvolio.chat.ChatProcessor getChatProcessor() {
        return chatManager.getProcessor();
    }

    public com.dalvolio.chat.HoverManager getHoverManager() {
        return chatManager.getHoverManager();
    }

    public com.dalvolio.chat.ClickActionManager getClickActionManager() {
        return chatManager.getClickActionManager();
    }

    public com.dalvolio.chat.MentionManager getMentionManager() {
        return chatManager.getMentionManager();
    }
}
