/*
 * Loads presets from the "presets" section of the main configuration into a concurrent map keyed
 * by the lowercased config key, and looks them up by the lowercased id. Unlike the other managers
 * it does no id sanitizing. Each ChatPreset keeps its key in its original case as its id.
 */
package com.dalvolio.color;

import com.dalvolio.DalvoLio;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Manages presets from the main configuration
 */
public class PresetManager {

    private final DalvoLio plugin;
    private final Map<String, ChatPreset> presets;

    public static class ChatPreset {
        private final String id;
        private final String displayName;
        private final String type;
        private final String value;

        public ChatPreset(String id, String displayName, String type, String value) {
            this.id = id;
            this.displayName = displayName;
            this.type = type;
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    public PresetManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.presets = new ConcurrentHashMap<>();
    }

    /**
     * Loads presets from the main configuration
     */
    public void loadPresets() {
        // Clearing first drops presets that were removed from the file on reload.
        presets.clear();
        ConfigurationSection presetSection = plugin.getConfigManager().getConfig().getConfigurationSection("presets");

        if (presetSection != null) {
            for (String key : presetSection.getKeys(false)) {
                ConfigurationSection section = presetSection.getConfigurationSection(key);
                if (section != null) {
                    String name = section.getString("display-name", key);
                    String type = section.getString("type", "gradient");
                    // Missing fields fall back: display-name and value to the key itself, and type
                    // to gradient.
                    String val = section.getString("value", key);

                    // Keys that differ only in case map to one entry, and the one loaded last
                    // wins.
                    presets.put(key.toLowerCase(), new ChatPreset(key, name, type, val));
                }
            }
        }
    }

    /**
     * Fetches a preset by internal preset ID
     */
    public Optional<ChatPreset> getPreset(String id) {
        if (id == null)
            return Optional.empty();
        // Lowercasing the argument matches the lowercased keys, so "Sunset" and "sunset" find the
        // same preset.
        return Optional.ofNullable(presets.get(id.toLowerCase()));
    }

    /**
     * Returns all registered presets
     */
    public Collection<ChatPreset> getPresets() {
        return Collections.unmodifiableCollection(presets.values());
    }
}
