package com.dalvolio;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * The plug-in on the stand-in server, enabled from plugin.yml and driven by console lines, with
 * everything the server printed kept for assertions.
 */
class TestServer implements AutoCloseable {
    private final Path pluginsFolder;
    private final String[] hooks;
    /**
     * Synchronized because the server may add lines from threads other than the test's.
     */
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private StandInServer server;

    TestServer(Path pluginsFolder, String... hooks) {
        this.pluginsFolder = pluginsFolder;
        this.hooks = hooks;
    }

    /**
     * Writes a file into the data folder before start; the keys it lacks come from the bundled one.
     */
    TestServer file(String name, String yaml) throws IOException {
        // The data folder is DalvoLio inside the plugins folder, the same path dataFolder gives.
        Path file = pluginsFolder.resolve("DalvoLio").resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml);
        return this;
    }

    File dataFolder() {
        return pluginsFolder.resolve("DalvoLio").toFile();
    }

    TestServer start() throws Exception {
        server = new StandInServer(pluginsFolder.toFile(), List.of(hooks), output::add);
        server.start();
        return this;
    }

    /**
     * Stops the server with its players still online and starts a new one on the same folder.
     */
    List<String> restart() throws Exception {
        // Counted first, so only the lines printed by the stop and the new start are returned.
        int from = output.size();
        server.stop();
        start();
        // Copied because the subList view would change as more lines are added.
        return new ArrayList<>(output.subList(from, output.size()));
    }

    /**
     * Runs console lines and returns what they printed.
     */
    List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.run(line);
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    List<String> output() {
        return output;
    }

    DalvoLio plugin() {
        return DalvoLio.getInstance();
    }

    static Player player(String name) {
        return Bukkit.getPlayerExact(name);
    }

    /**
     * The first line that starts with the given text.
     */
    static String line(List<String> lines, String start) {
        // fail throws, so a missing line ends the test with the whole output shown.
        return lines.stream().filter(l -> l.startsWith(start)).findFirst()
                .orElseGet(() -> fail("no line starts with " + start + " in\n" + String.join("\n", lines)));
    }

    /**
     * The raw slot of the menu item with that name, from the lines of the last menu opened.
     */
    static int slot(List<String> lines, String itemName) {
        // The last match wins, because the output can hold several menus and the newest is wanted.
        return lines.stream().filter(l -> l.startsWith("  ") && l.contains(" " + itemName + " | "))
                .reduce((first, second) -> second).map(l -> Integer.parseInt(l.trim().split(" ")[0]))
                .orElseGet(() -> fail("no menu item " + itemName + " in\n" + String.join("\n", lines)));
    }

    @Override
    public void close() {
        // Stops only a started server whose plug-in is still enabled, so a test that never started
        // closes quietly.
        if (server != null && plugin() != null && plugin().isEnabled()) server.stop();
    }
}
