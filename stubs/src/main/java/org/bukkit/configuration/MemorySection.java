// Stand-in for the Paper API (org.bukkit.configuration.MemorySection): a section held in memory,
// with Bukkit's rules for paths and defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final FileConfiguration root;
    private final String path;

    protected MemorySection() {
        this.root = (FileConfiguration) this;
        this.path = "";
    }

    private MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    /**
     * With copyDefaults on, the keys of the matching default section come first, as in Bukkit.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        Configuration defaults = root.getDefaults();
        if (defaults != null && root.options().copyDefaults()) {
            ConfigurationSection section = path.isEmpty() ? defaults : defaults.getConfigurationSection(path);
            if (section != null) keys.addAll(section.getKeys(deep));
        }
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    /**
     * Falls back to the default configuration's value at the same path.
     */
    @Override
    public Object get(String path) {
        Configuration defaults = root.getDefaults();
        return get(path, defaults == null ? null : defaults.get(this.path.isEmpty() ? path : this.path + "." + path));
    }

    /**
     * As in Bukkit, a given default wins over the default configuration.
     */
    @Override
    public Object get(String path, Object def) {
        // Bukkit reads the separator from options().pathSeparator() and returns this section for
        // an empty path; this stub always splits at '.' and looks up "" as a key.
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) return value == null ? def : value;
        return value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1), def) : def;
    }

    /**
     * A map becomes a section; null removes the value.
     */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = new MemorySection(this, key);
                map.put(key, child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            MemorySection section = new MemorySection(this, path);
            ((Map<?, ?>) value).forEach((key, child) -> section.set(String.valueOf(key), child));
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    /**
     * A section that only the defaults hold is created empty here, so its keys and values come from
     * the defaults.
     */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        if (!(get(path) instanceof ConfigurationSection)) return null;
        set(path, new LinkedHashMap<>());
        return (ConfigurationSection) get(path, null);
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /**
     * Strings, numbers and booleans of the list, as text; an empty list when there is none.
     */
    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Bukkit also keeps Character items here; this stub drops them.
                if (item instanceof String || item instanceof Number || item instanceof Boolean) list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
