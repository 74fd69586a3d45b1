/*
 * Loads twelve YAML files from the plugin's data folder and keeps each as a FileConfiguration for
 * the getters to return. loadConfigurations must run before any getter, getMessage or
 * getRawMessage, because the fields stay null until then. A missing file is first copied out of
 * the plugin jar. The jar's copy is then merged in as defaults and written back, so keys added
 * later reach the file on disk. getMessage adds the messages file's prefix unless the message
 * already starts with it.
 */
package com.dalvolio.config;

import com.dalvolio.DalvoLio;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final DalvoLio plugin;
    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration formats;
    private FileConfiguration hover;
    private FileConfiguration click;
    private FileConfiguration colors;
    private FileConfiguration gradients;
    private FileConfiguration patterns;
    private FileConfiguration gui;
    private FileConfiguration filters;
    private FileConfiguration integrations;
    private FileConfiguration permissions;

    public ConfigManager(DalvoLio plugin) {
        this.plugin = plugin;
    }

    /**
     * Calling this again rereads every file and replaces all twelve references, so anyone holding
     * an earlier FileConfiguration keeps the old values.
     */
    public void loadConfigurations() {
        config = loadConfigFile("config.yml");
        messages = loadConfigFile("messages.yml");
        formats = loadConfigFile("formats.yml");
        hover = loadConfigFile("hover.yml");
        click = loadConfigFile("click.yml");
        colors = loadConfigFile("colors.yml");
        gradients = loadConfigFile("gradients.yml");
        patterns = loadConfigFile("patterns.yml");
        gui = loadConfigFile("gui.yml");
        filters = loadConfigFile("filters.yml");
        integrations = loadConfigFile("integrations.yml");
        permissions = loadConfigFile("permissions.yml");
    }

    /**
     * Defaults come from the resource of the same name inside the jar. If the jar has no such
     * resource, the file is returned as read, with no defaults and no save.
     */
    private FileConfiguration loadConfigFile(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        InputStream defConfigStream = plugin.getResource(fileName);
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8));
            config.setDefaults(defConfig);
            // copyDefaults makes the save below write every bundled key that is missing from the
            // user's file, while keeping values the user has already set.
            config.options().copyDefaults(true);
            try {
                config.save(file);
            } catch (Exception e) {
                plugin.getLogger().warning("Could not save default config updates for " + fileName + ": " + e.getMessage());
            }
        }
        return config;
    }

    public FileConfiguration getConfig() { return config; }
    public FileConfiguration getMessages() { return messages; }
    public FileConfiguration getFormats() { return formats; }
    public FileConfiguration getHover() { return hover; }
    public FileConfiguration getClick() { return click; }
    public FileConfiguration getColors() { return colors; }
    public FileConfiguration getGradients() { return gradients; }
    public FileConfiguration getPatterns() { return patterns; }
    public FileConfiguration getGui() { return gui; }
    public FileConfiguration getFilters() { return filters; }
    public FileConfiguration getIntegrations() { return integrations; }
    public FileConfiguration getPermissions() { return permissions; }

    public String getMessage(String path) {
        String msg = messages.getString(path, "");
        String prefix = messages.getString("prefix", "");
        // With prefix "[DL] " and message "Hi" this gives "[DL] Hi", and a message already
        // starting with "[DL] " is not prefixed twice. A missing path gives just the prefix, and
        // an empty prefix leaves every message unchanged.
        return (msg.startsWith(prefix) ? "" : prefix) + msg;
    }

    /**
     * Does the same lookup without the prefix; a missing path gives "" rather than null.
     */
    public String getRawMessage(String path) {
        return messages.getString(path, "");
    }
}
