// Stand-in for the Paper API (org.bukkit.plugin.ServicesManager): providers that plug-ins register
// for a service type, as Vault's Chat and Economy.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
