/*
 * Keeps player settings in a SQLite file. initialize creates the table and records the JDBC URL
 * only if that works, and every later call reads that URL. Load and save run on
 * CompletableFuture's default async executor and reuse MySQLDatabase's row reading and binding.
 * While the URL is unset, loads return a fresh PlayerData and saves do nothing. SQL errors are
 * logged as warnings and never fail the futures.
 */
package com.dalvolio.database;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * SQLite-backed storage in database.db in the plugin data folder, with the same dalvolio_players
 * table and column encoding as MySQLDatabase. Each call opens its own connection to the file.
 */
public class SQLiteDatabase implements DatabaseManager {
    private final DalvoLio plugin;
    /**
     * This is null until initialize succeeds and again after close. Load and save read it when
     * their task runs, not when they are called.
     */
    private String url;

    public SQLiteDatabase(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public void initialize() {
        // The SQLite JDBC driver creates the file on first connection if it does not exist.
        String fileUrl = "jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db").getAbsolutePath();
        try (Connection conn = DriverManager.getConnection(fileUrl); Statement stmt = conn.createStatement()) {
            // IF NOT EXISTS keeps the existing rows when initialize runs again, for example after
            // a reload.
            stmt.execute("CREATE TABLE IF NOT EXISTS dalvolio_players (uuid VARCHAR(36) PRIMARY KEY, active_type VARCHAR(16), active_id VARCHAR(64), hover_enabled BOOLEAN, mentions_enabled BOOLEAN, unlocked_options TEXT, ignored_players TEXT);");
            url = fileUrl;
        } catch (SQLException e) {
            // url stays unset, so load and save fall back to defaults or do nothing.
            plugin.getLogger().severe("Failed to initialize SQLite database: " + e.getMessage());
        }
    }

    /**
     * Later loads and saves do nothing; no connection stays open between calls.
     */
    @Override
    public void close() {
        url = null;
    }

    @Override
    public CompletableFuture<PlayerData> loadPlayerData(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            // A player with no row, or a failed query, gets these defaults.
            PlayerData data = new PlayerData(uuid);
            if (url == null) return data;
            try (Connection conn = DriverManager.getConnection(url); PreparedStatement stmt = conn.prepareStatement("SELECT * FROM dalvolio_players WHERE uuid = ?")) {
                stmt.setString(1, uuid.toString());
                ResultSet rs = stmt.executeQuery();
                // uuid is the primary key, so there is at most one row.
                if (rs.next()) {
                    MySQLDatabase.readRow(rs, data);
                }
            } catch (SQLException e) {
                plugin.getLogger().warning("Failed to load player data from SQLite for " + uuid + ": " + e.getMessage());
            }
            return data;
        });
    }

    @Override
    public CompletableFuture<Void> savePlayerData(PlayerData playerData) {
        return CompletableFuture.runAsync(() -> {
            // A save with no URL is dropped silently, and the future still completes normally.
            if (url == null) return;
            // Upsert keyed on uuid, as in MySQLDatabase.
            try (Connection conn = DriverManager.getConnection(url); PreparedStatement stmt = conn.prepareStatement("INSERT INTO dalvolio_players (uuid, active_type, active_id, hover_enabled, mentions_enabled, unlocked_options, ignored_players) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?) " +
                    "ON CONFLICT(uuid) DO UPDATE SET active_type = excluded.active_type, active_id = excluded.active_id, hover_enabled = excluded.hover_enabled, mentions_enabled = excluded.mentions_enabled, unlocked_options = excluded.unlocked_options, ignored_players = excluded.ignored_players;")) {
                // The column list in this INSERT must match the order in which
                // MySQLDatabase.bindRow fills the seven parameters.
                MySQLDatabase.bindRow(stmt, playerData);
                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().warning("Failed to save player data to SQLite for " + playerData.getUuid() + ": " + e.getMessage());
            }
        });
    }
}
