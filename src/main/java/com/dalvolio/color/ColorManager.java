/*
 * Loads named static colors from the "colors" section of the colors configuration into a
 * concurrent map, and serves lookups and read-only views of them. loadColors clears the map and
 * refills it through registerColor. getColor passes its argument through the same
 * ColorUtil.sanitizeColorId call that the ChatColorOption constructor applies, so stored and
 * requested ids take the same form.
 */
package com.dalvolio.color;

import com.dalvolio.DalvoLio;
import com.dalvolio.util.ColorUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Manages static colors registered in the colors configuration
 */
public class ColorManager {

    private final DalvoLio plugin;
    private final Map<String, ChatColorOption> colors;

    public static class ChatColorOption {
        private final String id;
        private final String name;
        private final String hex;
        private final String legacy;

        public ChatColorOption(String id, String name, String hex, String legacy) {
            // The id is sanitized here, so every map key comes from the same step that getColor
            // applies to its argument.
            this.id = ColorUtil.sanitizeColorId(id);
            this.name = name;
            this.hex = hex;
            this.legacy = legacy;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHex() {
            return hex;
        }

        public String getLegacy() {
            return legacy;
        }
    }

    public ColorManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.colors = new ConcurrentHashMap<>();
    }

    /**
     * Loads colors from the colors configuration
     */
    public void loadColors() {
        // Clearing first drops colors that were removed from the file; until the loop ends,
        // readers see a partly filled map.
        colors.clear();
        ConfigurationSection colorSection = plugin.getConfigManager().getColors().getConfigurationSection("colors");

        if (colorSection != null) {
            for (String key : colorSection.getKeys(false)) {
                ConfigurationSection section = colorSection.getConfigurationSection(key);
                // A key whose value is not a section, such as a bare string, is skipped rather
                // than given defaults.
                if (section != null) {
                    // Missing fields fall back: name to the config key, hex to #FFFFFF and legacy
                    // to &f.
                    String name = section.getString("name", key);
                    String hex = section.getString("hex", "#FFFFFF");
                    String legacy = section.getString("legacy", "&f");

                    registerColor(new ChatColorOption(key, name, hex, legacy));
                }
            }
        }
    }

    /**
     * Registers a single color option
     */
    public void registerColor(ChatColorOption option) {
        if (option != null) {
            // Two keys that sanitize to the same id collide, and the one put last replaces the
            // earlier one.
            colors.put(option.getId(), option);
        }
    }

    /**
     * Gets a color option by ID.
     */
    public Optional<ChatColorOption> getColor(String id) {
        if (id == null)
            return Optional.empty();
        return Optional.ofNullable(colors.get(ColorUtil.sanitizeColorId(id)));
    }

    /**
     * Returns all registered colors.
     */
    public Collection<ChatColorOption> getColors() {
        // This is a read-only view of the live map rather than a snapshot, so later registrations
        // or a reload show through it.
        return Collections.unmodifiableCollection(colors.values());
    }

    /**
     * Returns set of registered color IDs.
     */
    public Set<String> getColorIds() {
        return Collections.unmodifiableSet(colors.keySet());
    }

    /**
     * Returns the number of registered colors.
     */
    public int getCount() {
        return colors.size();
    }
}
