package com.dalvolio.player;

import com.dalvolio.DalvoLio;
import com.dalvolio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Caches PlayerData per UUID in a concurrent map, since database loads complete on another thread.
 */
public class PlayerSettingsManager {

    private final DalvoLio plugin;
    private final Map<UUID, PlayerData> playerDataMap;
    private final Map<UUID, CompletableFuture<PlayerData>> pendingLoads;

    public PlayerSettingsManager(DalvoLio plugin) {
        this.plugin = plugin;
        this.playerDataMap = new ConcurrentHashMap<>();
        this.pendingLoads = new ConcurrentHashMap<>();
    }

    public PlayerData getPlayerData(UUID uuid) {
        // Never returns null: an unknown UUID gets fresh default data, which is also cached.
        return playerDataMap.computeIfAbsent(uuid, PlayerData::new);
    }

    public PlayerData getPlayerData(Player player) {
        return getPlayerData(player.getUniqueId());
    }

    public void loadPlayer(Player player) {
        DatabaseManager db = plugin.getDatabaseManager();
        if (db != null) {
            // The load is asynchronous, so data read before it completes is defaults, and the
            // loaded record then replaces that object outright, dropping any changes made to it
            // meanwhile. A load whose player has quit since caches nothing.
            CompletableFuture<PlayerData> load = db.loadPlayerData(player.getUniqueId());
            pendingLoads.put(player.getUniqueId(), load);
            load.thenAccept(data -> pendingLoads.computeIfPresent(player.getUniqueId(), (uuid, pending) -> {
                playerDataMap.put(uuid, data);
                return null;
            }));
        }
    }

    public void unloadPlayer(Player player) {
        // Removing before saving means a later lookup creates fresh defaults rather than reusing
        // the saved object. Until the load is done the data is defaults, which are not saved over
        // the stored record.
        boolean loading = pendingLoads.remove(player.getUniqueId()) != null;
        PlayerData data = playerDataMap.remove(player.getUniqueId());
        if (data != null && !loading && plugin.getDatabaseManager() != null) {
            plugin.getDatabaseManager().savePlayerData(data);
        }
    }

    /**
     * The saves run asynchronously; the returned future completes when all of them have. A player
     * whose load is still running is skipped, as on quit.
     */
    public CompletableFuture<Void> saveAll() {
        List<CompletableFuture<Void>> saves = new ArrayList<>();
        if (plugin.getDatabaseManager() != null) {
            for (PlayerData data : playerDataMap.values()) {
                if (pendingLoads.containsKey(data.getUuid())) continue;
                saves.add(plugin.getDatabaseManager().savePlayerData(data));
            }
        }
        return CompletableFuture.allOf(saves.toArray(new CompletableFuture[0]));
    }

    /**
     * Drops cached data without saving it.
     */
    public void clearCache() {
        playerDataMap.clear();
    }
}
