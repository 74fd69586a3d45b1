// Stand-in for the Paper API (org.bukkit.configuration.Configuration): a root section, the type
// that setDefaults takes.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
}
