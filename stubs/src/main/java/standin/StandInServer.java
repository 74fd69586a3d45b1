// Stand-in for a Paper server, so the plug-in can be run and tested here: it reads plugin.yml from
// the classpath, creates the plug-in's main class with a data folder, registers the commands it
// declares and enables it, then plays the server and its players one console line at a time
// (README, "The stand-in server"). No world, network or game runs behind it.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final File pluginsFolder;
    private final List<String> hooks;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInPluginManager pluginManager = new StandInPluginManager(logger);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ConsoleCommandSender console = new Console();
    private final ExecutorService chatThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Async Chat Thread");
        thread.setDaemon(true);
        return thread;
    });
    private JavaPlugin plugin;

    /**
     * @param pluginsFolder the folder that holds the plug-in's data folder
     * @param hooks         the other plug-ins to stand in for (LuckPerms, Vault, PlaceholderAPI,
     *                      ChatColor)
     * @param out           where every log line and everything a player or the console receives
     *                      is written
     */
    public StandInServer(File pluginsFolder, List<String> hooks, Consumer<String> out) {
        this.pluginsFolder = pluginsFolder;
        this.hooks = hooks;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                StringWriter trace = new StringWriter();
                if (record.getThrown() != null) record.getThrown().printStackTrace(new PrintWriter(trace));
                // The message is printed as logged, so {0}-style parameters are not filled in,
                // unlike a server's log formatter.
                out.accept("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : "\n" + trace));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Program arguments name the other plug-ins to stand in for; the console is read from standard
     * input until "stop" or its end.
     */
    public static void main(String[] args) throws Exception {
        // DriverManager finds its drivers once, through the first caller's context class loader. Under
        // exec:java only this thread's sees the class path, so look them up here, as a server's start does.
        DriverManager.getDrivers();
        StandInServer server = new StandInServer(new File("target/server/plugins"), Arrays.asList(args), System.out::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {
            // one action a line
        }
        server.stop();
    }

    /**
     * Enables the stand-ins for other plug-ins, then the plug-in that plugin.yml names, and returns
     * it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin start() throws Exception {
        Bukkit.setServer(this);
        for (String hook : hooks) {
            StandInHooks.enable(this, pluginManager, hook);
        }
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, values) ->
                commands.put(command.toLowerCase(), new PluginCommand(values == null ? null : (String) values.get("usage"), plugin)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, values) ->
                permissionDefaults.put(permission.toLowerCase(), values == null ? "op" : String.valueOf(values.getOrDefault("default", "op"))));
        pluginManager.addPlugin(plugin);
        logger.info("Enabling " + name + " v" + description.get("version"));
        plugin.setEnabled(true);
        settle();
        return plugin;
    }

    /**
     * Disables the plug-in; players still online stay so, as when a server shuts down.
     */
    public void stop() {
        settle();
        logger.info("Disabling " + plugin.getName());
        plugin.setEnabled(false);
        chatThread.shutdown();
    }

    /**
     * Carries out one console line, then waits until the work the plug-in started in the common
     * pool (loads, saves) is done; returns false for "stop".
     */
    public boolean run(String line) {
        String[] words = line.stripLeading().split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    return false;
                case "join":
                    join(words[1], rest);
                    break;
                case "op":
                    player(words[1]).setOp(true);
                    break;
                case "perm":
                    // Only the exact node is granted; Bukkit would also grant the children
                    // plugin.yml declares for it.
                    player(words[1]).permissions.put(rest.toLowerCase(), true);
                    break;
                case "meta":
                    String[] meta = rest.split(" ", 2);
                    player(words[1]).meta.put(meta[0], meta.length > 1 ? meta[1] : "");
                    break;
                case "chat":
                    chat(player(words[1]), rest);
                    break;
                case "cmd":
                    command(sender(words[1]), rest);
                    break;
                case "tab":
                    tab(sender(words[1]), rest);
                    break;
                case "click":
                    click(player(words[1]), Integer.parseInt(rest));
                    break;
                case "reload":
                    // As a server's reload: the plug-in is disabled and a new instance enabled,
                    // with the players still online and no join for them.
                    settle();
                    plugin.setEnabled(false);
                    pluginManager.unregisterEvents(plugin);
                    start();
                    break;
                case "quit":
                    StandInPlayer player = player(words[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(player.getName().toLowerCase());
                    player.setOnline(false);
                    break;
                default:
                    out.accept("[server] unknown console action: " + words[0]);
            }
        } catch (Exception e) {
            out.accept("[server] cannot run '" + line + "': " + e);
        }
        settle();
        return true;
    }

    private void settle() {
        ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
    }

    private void join(String name, String where) {
        if (players.containsKey(name.toLowerCase())) throw new IllegalArgumentException(name + " is already online");
        String[] at = where.isEmpty() ? new String[0] : where.split("\\s+");
        World world = worlds.computeIfAbsent(at.length > 0 ? at[0] : "world", StandInWorld::new);
        double[] xyz = at.length > 3 ? new double[]{Double.parseDouble(at[1]), Double.parseDouble(at[2]), Double.parseDouble(at[3])} : new double[]{0, 64, 0};
        StandInPlayer player = new StandInPlayer(this, name, new Location(world, xyz[0], xyz[1], xyz[2]));
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /**
     * Fires the chat event off the console thread, as Paper does, then sends each viewer left in
     * the event what its renderer returns.
     */
    private void chat(StandInPlayer player, String text) throws Exception {
        Set<Audience> viewers = new LinkedHashSet<>(players.values());
        viewers.add(console);
        // This default renderer builds the text itself, where Paper's uses the chat.type.text
        // translation.
        AsyncChatEvent event = new AsyncChatEvent(true, player, viewers,
                (source, name, message, viewer) -> Component.text("<").append(name).append(Component.text("> ")).append(message),
                Component.text(text));
        chatThread.submit(() -> pluginManager.callEvent(event)).get();
        if (event.isCancelled()) return;
        for (Audience viewer : event.viewers()) {
            viewer.sendMessage(event.renderer().render(player, Component.text(player.getName()), event.message(), viewer));
        }
    }

    private void command(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        // Only names declared in plugin.yml are found; the aliases and plug-in-name prefix Bukkit
        // also registers are not.
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + plugin.getName(), e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
        }
    }

    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        List<String> completions = command == null || parts.length < 2 ? List.of()
                : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        out.accept("[tab " + sender.getName() + "] " + String.join(" ", completions));
    }

    private void click(StandInPlayer player, int rawSlot) {
        Inventory open = player.getOpenInventory();
        if (open == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        pluginManager.callEvent(new InventoryClickEvent(player, open, rawSlot));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }

    private CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? console : player(name);
    }

    StandInPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * A permission nobody set follows its default in plugin.yml, and an undeclared one is for
     * operators only, as in Bukkit.
     */
    boolean permissionDefault(String permission, boolean op) {
        switch (permissionDefaults.getOrDefault(permission.toLowerCase(), "op").toLowerCase()) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "!op":
            // Bukkit also reads !operator, notoperator, !admin and notadmin as not-op; here they
            // fall to op.
            case "notop":
                return !op;
            default:
                return op;
        }
    }

    /**
     * One line for each message, with MiniMessage showing colours, hover and click.
     */
    void print(String receiver, Component message) {
        out.accept("[to " + receiver + "] " + MiniMessage.miniMessage().serialize(message).replace("\n", "<br>"));
    }

    void print(String line) {
        out.accept(line);
    }

    /**
     * The title, then a line for each slot whose item has a name that is not blank.
     */
    void show(String viewer, StandInInventory inventory) {
        out.accept("[" + viewer + " opens] " + plain(inventory.getTitle()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            String name = meta == null ? "" : plain(meta.displayName());
            if (name.isBlank()) continue;
            List<Component> lore = meta.lore();
            out.accept("  " + slot + " " + item.getType() + " " + name + " | "
                    + (lore == null ? "" : lore.stream().map(StandInServer::plain).collect(Collectors.joining(" / "))));
        }
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return pluginManager;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot, where Paper returns a live read-only view of the online players.
        return List.copyOf(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public int broadcast(Component message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    private record StandInWorld(String name) implements World {
        @Override
        public String getName() {
            return name;
        }
    }

    private final class Console implements ConsoleCommandSender {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print(getName(), message);
        }
    }
}
