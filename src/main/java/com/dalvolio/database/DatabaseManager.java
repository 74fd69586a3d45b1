/*
 * Storage contract for per-player data: initialize before loads and saves, close when done, and
 * both operations return futures.
 */
package com.dalvolio.database;

import com.dalvolio.player.PlayerData;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface DatabaseManager {
    void initialize();
    void close();
    CompletableFuture<PlayerData> loadPlayerData(UUID uuid);
    CompletableFuture<Void> savePlayerData(PlayerData data);
}
