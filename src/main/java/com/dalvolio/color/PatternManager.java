/*
 * Loads text patterns from the "patterns" section of the patterns configuration and turns each one
 * into MiniMessage markup wrapped around a given text. Each ChatPatternOption holds a type and an
 * ordered color list, and applyToText uses them to choose between the rainbow tag and a gradient
 * tag. loadPatterns clears a concurrent map and rebuilds it through registerPattern. getPattern
 * sanitizes its argument the same way the constructor sanitizes ids.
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
 * Manages complex patterns (rainbow, sequence) defined in the patterns configuration
 */
public class PatternManager {

    private final DalvoLio plugin;
    private final Map<String, ChatPatternOption> patterns;

    public static class ChatPatternOption {
        private final String id;
        private final String name;
        private final String type;
        private final List<String> colors;

        public ChatPatternOption(String id, String name, String type, List<String> colors) {
            this.id = ColorUtil.sanitizeColorId(id);
            this.name = name;
            // The constructor's default for a null type is RAINBOW, but loadPatterns passes
            // GRADIENT_SEQUENCE when the type is missing. Only options built directly with a null
            // type become rainbows through this default.
            this.type = type != null ? type : "RAINBOW";
            this.colors = colors != null ? colors : new ArrayList<>();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<String> getColors() {
            return colors;
        }

        /**
         * Converts a text based on the pattern into a MiniMessage formatted string
         */
        public String applyToText(String text) {
            // Null and empty text are returned unchanged, so no empty pair of tags is produced.
            if (text == null || text.isEmpty())
                return text;

            // If it's a built-in rainbow, wrap it directly
            if (id.equalsIgnoreCase("rainbow") || type.equalsIgnoreCase("RAINBOW")) {
                return "<rainbow>" + text + "</rainbow>";
            }

            // Transform into gradient if colors are specified
            if (!colors.isEmpty()) {
                StringBuilder sb = new StringBuilder("<gradient");
                for (String color : colors) {
                    sb.append(":").append(color);
                }
                sb.append(">").append(text).append("</gradient>");
                return sb.toString();
            }

            // A pattern that is not a rainbow and has no colors leaves the text without markup.
            return text;
        }
    }

    public PatternManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.patterns = new ConcurrentHashMap<>();
    }

    /**
     * Loads patterns from the patterns configuration
     */
    public void loadPatterns() {
        // Clearing first drops patterns that were removed from the file; readers see a partly
        // filled map until the loop ends.
        patterns.clear();
        ConfigurationSection patternSection = plugin.getConfigManager().getPatterns().getConfigurationSection(
                "patterns");

        if (patternSection != null) {
            for (String key : patternSection.getKeys(false)) {
                ConfigurationSection section = patternSection.getConfigurationSection(key);
                if (section != null) {
                    String name = section.getString("name", key);
                    String type = section.getString("type", "GRADIENT_SEQUENCE");
                    List<String> cols = section.getStringList("colors");

                    registerPattern(new ChatPatternOption(key, name, type, cols));
                }
            }
        }
    }

    /**
     * Registers a single pattern option
     */
    public void registerPattern(ChatPatternOption option) {
        if (option != null) {
            // Ids that sanitize alike collide, and the last one put wins.
            patterns.put(option.getId(), option);
        }
    }

    /**
     * Gets a pattern option by ID.
     */
    public Optional<ChatPatternOption> getPattern(String id) {
        if (id == null)
            return Optional.empty();
        return Optional.ofNullable(patterns.get(ColorUtil.sanitizeColorId(id)));
    }

    /**
     * Returns all registered patterns.
     */
    public Collection<ChatPatternOption> getPatterns() {
        return Collections.unmodifiableCollection(patterns.values());
    }

    /**
     * Returns set of registered pattern IDs.
     */
    public Set<String> getPatternIds() {
        return Collections.unmodifiableSet(patterns.keySet());
    }

    /**
     * Returns the number of registered patterns.
     */
    public int getCount() {
        return patterns.size();
    }
}
