/*
 * Keeps each player's settings as one row of a MySQL table, reached through a HikariCP pool.
 * initialize builds the pool and the table on another thread and keeps that future. Loads and
 * saves are chained onto the future, so they wait for setup to finish. If setup failed, they find
 * no pool, so loads return defaults and saves do nothing. readRow and bindRow hold the column
 * encoding and pack unlocked options and ignored UUIDs into comma-joined text.
 */
package com.dalvolio.database;

import com.dalvolio.DalvoLio;
import com.dalvolio.player.PlayerData;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * MySQL-backed storage using a HikariCP pool and a single dalvolio_players table keyed by UUID
 * string.
 */
public class MySQLDatabase implements DatabaseManager {
    private final DalvoLio plugin;
    /**
     * volatile because it is set on the setup thread and read by close, which can run on another
     * thread.
     */
    private volatile HikariDataSource dataSource;
    /**
     * Null until initialize runs, and both loadPlayerData and savePlayerData chain onto it, so
     * initialize has to be called first.
     */
    private CompletableFuture<Void> initialization;

    public MySQLDatabase(DalvoLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public void initialize() {
        // Runs off the calling thread, so this returns before the pool exists; loads and saves wait
        // for it to finish, and if it failed they fall back to defaults or do nothing.
        initialization = CompletableFuture.runAsync(() -> {
            try {
                HikariConfig config = new HikariConfig();
                // Each setting under plugin.storage.mysql falls back to the default shown when
                // config.yml lacks it.
                String host = plugin.getConfigManager().getConfig().getString("plugin.storage.mysql.host", "localhost");
                int port = plugin.getConfigManager().getConfig().getInt("plugin.storage.mysql.port", 3306);
                String database = plugin.getConfigManager().getConfig().getString("plugin.storage.mysql.database", "dalvolio");
                String username = plugin.getConfigManager().getConfig().getString("plugin.storage.mysql.username", "root");
                String password = plugin.getConfigManager().getConfig().getString("plugin.storage.mysql.password", "");
                int poolSize = plugin.getConfigManager().getConfig().getInt("plugin.storage.mysql.pool-size", 10);

                config.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + database);
                config.setUsername(username);
                config.setPassword(password);
                config.setMaximumPoolSize(poolSize);
                // getConnection gives up after 5000 ms waiting for a pooled connection.
                config.setConnectionTimeout(5000L);
                dataSource = new HikariDataSource(config);

                // If building the pool throws, dataSource stays null. If only table creation
                // fails, the pool remains set and later queries still use it. Both cases are
                // logged by the catch below.
                try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
                    stmt.execute("CREATE TABLE IF NOT EXISTS dalvolio_players (uuid VARCHAR(36) PRIMARY KEY, active_type VARCHAR(16), active_id VARCHAR(64), hover_enabled BOOLEAN, mentions_enabled BOOLEAN, unlocked_options TEXT, ignored_players TEXT);");
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Failed to initialize MySQL database: " + e.getMessage());
            }
        });
    }

    @Override
    public void close() {
        // Does nothing when no pool was ever built.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
    }

    @Override
    public CompletableFuture<PlayerData> loadPlayerData(UUID uuid) {
        // The setup lambda catches its own exceptions, so this future completes normally even
        // after a failed setup. The query then runs on the common pool.
        return initialization.thenApplyAsync(ignored -> {
            PlayerData data = new PlayerData(uuid);
            // A failed initialization leaves no pool: the player gets fresh default data, not an error.
            if (dataSource == null) return data;
            try (Connection conn = dataSource.getConnection(); PreparedStatement stmt = conn.prepareStatement("SELECT * FROM dalvolio_players WHERE uuid = ?")) {
                stmt.setString(1, uuid.toString());
                ResultSet rs = stmt.executeQuery();
                // No row means the player has never been saved, so the fresh PlayerData defaults
                // are returned.
                if (rs.next()) {
                    readRow(rs, data);
                }
            } catch (SQLException e) {
                // On an SQL error, whatever readRow had already filled in is returned along with
                // the log line.
                plugin.getLogger().warning("Failed to load player data from MySQL for " + uuid + ": " + e.getMessage());
            }
            return data;
        });
    }

    @Override
    public CompletableFuture<Void> savePlayerData(PlayerData playerData) {
        // The upsert inserts a new uuid or overwrites all six other columns of the existing row,
        // matched on the uuid primary key.
        return initialization.thenRunAsync(() -> {
            if (dataSource == null) return;
            try (Connection conn = dataSource.getConnection(); PreparedStatement stmt = conn.prepareStatement("INSERT INTO dalvolio_players (uuid, active_type, active_id, hover_enabled, mentions_enabled, unlocked_options, ignored_players) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?) " +
                    "ON DUPLICATE KEY UPDATE active_type = VALUES(active_type), active_id = VALUES(active_id), hover_enabled = VALUES(hover_enabled), mentions_enabled = VALUES(mentions_enabled), unlocked_options = VALUES(unlocked_options), ignored_players = VALUES(ignored_players);")) {
                bindRow(stmt, playerData);
                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().warning("Failed to save player data to MySQL for " + playerData.getUuid() + ": " + e.getMessage());
            }
        });
    }

    /**
     * Reads a dalvolio_players row into the data; SQLiteDatabase shares this encoding.
     */
    static void readRow(ResultSet rs, PlayerData data) throws SQLException {
        data.setActiveType(rs.getString("active_type"));
        data.setActiveId(rs.getString("active_id"));
        data.setHoverEnabled(rs.getBoolean("hover_enabled"));
        data.setMentionsEnabled(rs.getBoolean("mentions_enabled"));
        // Entries are type:id pairs, so "color:red,gradient:sunset" unlocks two options. An entry
        // "all" calls unlockAll, and any other entry without exactly one colon is skipped.
        String unlocked = rs.getString("unlocked_options");
        if (unlocked != null && !unlocked.isEmpty()) {
            for (String opt : unlocked.split(",")) {
                if (!opt.trim().isEmpty()) {
                    String[] parts = opt.split(":");
                    if (parts.length == 2) data.unlock(parts[0], parts[1]);
                    else if (opt.equalsIgnoreCase("all")) data.unlockAll();
                }
            }
        }
        String ignored = rs.getString("ignored_players");
        if (ignored != null && !ignored.isEmpty()) {
            for (String ig : ignored.split(",")) {
                if (!ig.trim().isEmpty()) {
                    // Values that are not valid UUIDs are dropped one by one, so a single bad
                    // entry does not stop the rest from loading.
                    try { data.ignore(UUID.fromString(ig.trim())); } catch (IllegalArgumentException ignored2) {}
                }
            }
        }
    }

    /**
     * Binds the seven columns of the upsert in table order; SQLiteDatabase shares this encoding.
     */
    static void bindRow(PreparedStatement stmt, PlayerData playerData) throws SQLException {
        // Parameter positions follow the column list in the INSERT of savePlayerData, so the two
        // must change together.
        stmt.setString(1, playerData.getUuid().toString());
        stmt.setString(2, playerData.getActiveType());
        stmt.setString(3, playerData.getActiveId());
        stmt.setBoolean(4, playerData.isHoverEnabled());
        stmt.setBoolean(5, playerData.isMentionsEnabled());
        // Joined with commas to match the parsing in readRow; an empty set is
        // stored as "".
        StringBuilder unlocked = new StringBuilder();
        for (String opt : playerData.getUnlockedOptions()) {
            if (unlocked.length() > 0) unlocked.append(",");
            unlocked.append(opt);
        }
        stmt.setString(6, unlocked.toString());
        StringBuilder ignored = new StringBuilder();
        // Two ignored players become "uuidA,uuidB", in the collection's iteration order.
        for (UUID ig : playerData.getIgnoredPlayers()) {
            if (ignored.length() > 0) ignored.append(",");
            ignored.append(ig.toString());
        }
        stmt.setString(7, ignored.toString());
    }
}
