/*
 * Loads named gradients from the "gradients" section of the gradients configuration and stores
 * each as an ordered list of color strings in a concurrent map keyed by sanitized id.
 * loadGradients clears the map and rebuilds it through registerGradient. getGradient sanitizes its
 * argument the same way the ChatGradientOption constructor does. toMiniMessageTag turns a stored
 * list into the opening tag of a MiniMessage gradient.
 */
package com.dalvolio.color;

import com.dalvolio.DalvoLio;
import com.dalvolio.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Manages gradients registered in the gradients configuration
 */
public class GradientManager {

    private final DalvoLio plugin;
    private final Map<String, ChatGradientOption> gradients;

    public static class ChatGradientOption {
        private final String id;
        private final String name;
        private final List<String> colors;

        public ChatGradientOption(String id, String name, List<String> colors) {
            this.id = ColorUtil.sanitizeColorId(id);
            this.name = name;
            // A null list becomes an empty one, so toMiniMessageTag never meets null. A non-null
            // list is kept as the same reference, and getColors hands that same reference out.
            this.colors = colors != null ? colors : new ArrayList<>();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getColors() {
            return colors;
        }

        /**
         * Creates a MiniMessage <gradient:#hex:#hex> tag string based on colors
         */
        public String toMiniMessageTag() {
            // With no colors there is nothing to build, so callers get an empty string instead of
            // a bare "<gradient>".
            if (colors.isEmpty())
                return "";

            StringBuilder sb = new StringBuilder("<gradient");
            for (String color : colors) {
                sb.append(":").append(color);
            }
            // Only the opening tag is produced, and the caller appends the text and the closing
            // </gradient>. For colors #FF0000 and #0000FF the result is
            // "<gradient:#FF0000:#0000FF>".
            sb.append(">");
            return sb.toString();
        }
    }

    public GradientManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.gradients = new ConcurrentHashMap<>();
    }

    /**
     * Loads gradients from the gradients configuration
     */
    public void loadGradients() {
        // Clearing first removes gradients that were deleted from the file; until the loop
        // finishes, readers see a partly filled map.
        gradients.clear();
        ConfigurationSection gradientSection = plugin.getConfigManager().getGradients().getConfigurationSection(
                "gradients");

        if (gradientSection != null) {
            for (String key : gradientSection.getKeys(false)) {
                ConfigurationSection section = gradientSection.getConfigurationSection(key);
                if (section != null) {
                    String name = section.getString("name", key);
                    // Bukkit returns an empty list when "colors" is absent, which gives a gradient
                    // whose tag is the empty string.
                    List<String> cols = section.getStringList("colors");

                    registerGradient(new ChatGradientOption(key, name, cols));
                }
            }
        }
    }

    /**
     * Registers a single gradient option
     */
    public void registerGradient(ChatGradientOption option) {
        if (option != null) {
            // Ids that sanitize alike collide, and the last one put wins.
            gradients.put(option.getId(), option);
        }
    }

    /**
     * Gets a gradient option by ID.
     */
    public Optional<ChatGradientOption> getGradient(String id) {
        if (id == null)
            return Optional.empty();
        return Optional.ofNullable(gradients.get(ColorUtil.sanitizeColorId(id)));
    }

    /**
     * Returns all registered gradients.
     */
    public Collection<ChatGradientOption> getGradients() {
        // This is a read-only view over the live map, not a snapshot.
        return Collections.unmodifiableCollection(gradients.values());
    }

    /**
     * Returns set of registered gradient IDs.
     */
    public Set<String> getGradientIds() {
        return Collections.unmodifiableSet(gradients.keySet());
    }

    /**
     * Returns the number of registered gradients.
     */
    public int getCount() {
        return gradients.size();
    }
}
