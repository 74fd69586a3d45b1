/*
 * Checks that a player's chosen colour, unlocks and ignores last through quit and rejoin, a server
 * restart and a reload, with SQLite and with MySQL. One helper runs the same scenario for both
 * storage types. The MySQL test then holds a table lock to delay a load while the player joins and
 * quits, and reads the stored row afterwards. A third test reads and edits the SQLite file
 * directly to check how unlocks and ignores are encoded, and how "all" and a malformed ignore
 * entry are read back.
 */
package com.dalvolio;

import static com.dalvolio.JobsTest.NO_COOLDOWN;
import static com.dalvolio.TestServer.line;
import static com.dalvolio.TestServer.player;
import static com.dalvolio.TestServer.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolio.api.DalvoLioAPI;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings survive quit and join and a restart, in SQLite and in MySQL (MariaDB, as
 * .ci/run starts it; DALVOLIO_MYSQL_* point elsewhere).
 */
class StorageTest {
    @TempDir
    Path folder;

    /**
     * An unset or empty variable gives the default.
     */
    private static String env(String name, String def) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * A colour picked in the menu and an ignore, with the player online when the server stops.
     */
    private static void settingsSurviveRestartAndRejoin(TestServer server) throws Exception {
        // The helper starts the server itself, so callers can write their files before start.
        server.start();
        // The lines printed include the menu opened by the click, from which slot finds the Gold
        // item.
        List<String> menu = server.run("join Alice", "join Bob", "cmd console dalvolio give Alice color gold", "cmd Alice chatcolor", "click Alice 11");
        server.run("click Alice " + slot(menu, "Gold"), "cmd Alice dalvolio ignore Bob");
        // Alice and Bob are still online when the server stops, so their settings must be saved on
        // shutdown.
        server.restart();
        List<String> out = server.run("join Alice", "join Bob", "chat Alice hello", "chat Bob hi", "cmd Alice chatcolor", "click Alice 11");
        assertTrue(line(out, "[to Alice] ").endsWith(" <gold>hello"));
        // Bob's "hi" does not reach Alice, so her ignore came back after the restart.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Alice]") && l.endsWith("hi")));
        // The same menu click, after the restart, shows Gold as equipped.
        assertTrue(line(out, "  " + slot(out, "Gold") + " ").contains("Gold | ▪ ID: gold / ▪ Status: Equipped"));

        // A change through the API is saved by nothing but a quit or the save on disable.
        DalvoLioAPI.setPlayerGradient(player("Alice"), "sunset");
        // The restart's output is checked for a save failure and printed if one is found.
        List<String> stopped = server.restart();
        assertFalse(stopped.stream().anyMatch(l -> l.contains("Failed to save")), String.join("\n", stopped));
        server.run("join Alice");
        assertEquals("sunset", DalvoLioAPI.getPlayerGradient(player("Alice")));
        DalvoLioAPI.setPlayerColor(player("Alice"), "gold");
        // The quit saves gold and the rejoin loads it again.
        assertTrue(line(server.run("quit Alice", "join Alice", "chat Alice again"), "[to Alice] ").endsWith(" <gold>again"));
        // A reload leaves the players online with no join, and their settings are loaded all the same.
        assertTrue(line(server.run("reload", "chat Alice kept"), "[to Alice] ").endsWith(" <gold>kept"));
    }

    @Test
    void sqliteKeepsSettings() throws Exception {
        try (TestServer server = new TestServer(folder).file("filters.yml", NO_COOLDOWN)) {
            settingsSurviveRestartAndRejoin(server);
        }
    }

    @Test
    void mysqlKeepsSettings() throws Exception {
        String host = env("DALVOLIO_MYSQL_HOST", "localhost");
        String port = env("DALVOLIO_MYSQL_PORT", "3306");
        String database = env("DALVOLIO_MYSQL_DATABASE", "dalvolio_test");
        String user = env("DALVOLIO_MYSQL_USER", "dalvolio");
        String password = env("DALVOLIO_MYSQL_PASSWORD", "dalvolio-test");
        String url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=false&allowPublicKeyRetrieval=true";
        try (Connection conn = DriverManager.getConnection(url, user, password); Statement stmt = conn.createStatement()) {
            // The table is dropped so the run starts with no stored rows from earlier runs.
            stmt.execute("DROP TABLE IF EXISTS dalvolio_players");
        }
        // The storage config points the plug-in at the same database; the password is quoted for
        // YAML.
        try (TestServer server = new TestServer(folder).file("filters.yml", NO_COOLDOWN).file("config.yml", "plugin:\n  storage:\n"
                + "    type: MYSQL\n    mysql:\n      host: " + host + "\n      port: " + port + "\n      database: " + database
                + "\n      username: " + user + "\n      password: '" + password + "'\n")) {
            settingsSurviveRestartAndRejoin(server);
            // Alice's Player is kept before her quit so the join and quit events below can be
            // fired for her directly.
            Player alice = player("Alice");
            server.run("quit Alice");
            // She joins and quits again while her load still waits on the table, and her settings
            // are read in between: the defaults read are not saved over the stored record.
            try (Connection conn = DriverManager.getConnection(url, user, password); Statement stmt = conn.createStatement()) {
                // A write lock held on another connection stalls the plug-in's access to the table
                // until the unlock.
                stmt.execute("LOCK TABLES dalvolio_players WRITE");
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(alice));
                // While her load waits, the API reports the default "none".
                assertEquals("none", DalvoLioAPI.getPlayerColor(alice));
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(alice));
                // Unlocking lets the delayed load and the quit's save run.
                stmt.execute("UNLOCK TABLES");
            }
            server.run("");
            try (Connection conn = DriverManager.getConnection(url, user, password);
                 PreparedStatement stmt = conn.prepareStatement("SELECT active_type, active_id, unlocked_options FROM dalvolio_players WHERE uuid = ?")) {
                // Offline-mode players get a UUID made from "OfflinePlayer:" and their name, the
                // key her row is stored under.
                stmt.setString(1, UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes()).toString());
                ResultSet rs = stmt.executeQuery();
                assertTrue(rs.next());
                // The row still holds gold, so the defaults read during the lock were not written
                // over it.
                assertEquals(List.of("color", "gold", "color:gold"), List.of(rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        }
    }

    @Test
    void storedUnlocksAndIgnoresAreEncodedAndReadBack() throws Exception {
        try (TestServer server = new TestServer(folder).file("filters.yml", NO_COOLDOWN).start()) {
            server.run("join Alice", "join Bob", "cmd console dalvolio give Alice gradient sunset", "cmd console dalvolio give Alice pattern candy",
                    "cmd Alice dalvolio ignore Bob");
            String alice = player("Alice").getUniqueId().toString();
            String bob = player("Bob").getUniqueId().toString();
            // Her quit writes her row to the SQLite file read below.
            server.run("quit Alice");
            try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + new File(server.dataFolder(), "database.db"))) {
                PreparedStatement read = conn.prepareStatement("SELECT unlocked_options, ignored_players FROM dalvolio_players WHERE uuid = ?");
                read.setString(1, alice);
                ResultSet rs = read.executeQuery();
                assertTrue(rs.next());
                // Unlocks are stored as comma-separated type:id entries, compared as a set since
                // their order is not checked.
                assertEquals(Set.of("gradient:sunset", "pattern:candy"), Set.of(rs.getString(1).split(",")));
                // A single ignore is stored as Bob's UUID string alone.
                assertEquals(bob, rs.getString(2));
                // "all" unlocks everything; a malformed id in the ignore list is skipped, not the list.
                PreparedStatement write = conn.prepareStatement("UPDATE dalvolio_players SET unlocked_options = ?, ignored_players = ? WHERE uuid = ?");
                write.setString(1, "all");
                write.setString(2, "not-a-uuid," + bob);
                write.setString(3, alice);
                // Exactly one row, Alice's, is changed.
                assertEquals(1, write.executeUpdate());
            }
            // After rejoining, she can pick aqua though it was never given, and Bob's "hi" is
            // still hidden from her.
            List<String> out = server.run("join Alice", "cmd Alice dalvolio color aqua", "chat Bob hi");
            assertTrue(line(out, "[to Alice] ").endsWith("Colour selected: <white>Aqua"));
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Alice]") && l.endsWith("hi")));
        }
    }
}
