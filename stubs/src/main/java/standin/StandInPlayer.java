// Stand-in for a player on a Paper server: what it receives, hears and opens is written to the
// stand-in server's output.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

final class StandInPlayer implements Player {
    /**
     * Permissions granted with the "perm" console line.
     */
    final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    /**
     * Group, prefix, suffix and balance set with the "meta" console line, for the stand-in
     * LuckPerms and Vault.
     */
    final Map<String, String> meta = new ConcurrentHashMap<>();
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Location location;
    private volatile boolean op;
    private volatile boolean online = true;
    private volatile StandInInventory openInventory;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        // The offline-mode id, so a name keeps its stored settings across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    void setOp(boolean op) {
        this.op = op;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * Always 0 here, unlike Paper, which reports the player's measured latency.
     */
    @Override
    public int getPing() {
        return 0;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean granted = permissions.get(permission.toLowerCase());
        return granted != null ? granted : server.permissionDefault(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name, message);
    }

    /**
     * Location, volume and pitch are ignored and nothing is played, unlike Paper.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "] " + sound);
    }

    /**
     * No InventoryOpenEvent is fired here, unlike Paper, so a listener cannot cancel the opening.
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory = (StandInInventory) inventory;
        server.show(name, openInventory);
        return new InventoryView();
    }

    /**
     * No InventoryCloseEvent is fired here, unlike Paper.
     */
    @Override
    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        server.print("[" + name + " closes]");
    }
}
