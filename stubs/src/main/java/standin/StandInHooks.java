// Stand-ins for the other plug-ins this plug-in hooks into, each enabled by naming it on the
// stand-in server's command line: LuckPerms (its real API, answered by proxies), Vault (a Chat and
// an Economy provider), PlaceholderAPI (an enabled plug-in; the expansions live in the
// PlaceholderAPI stand-in class) and ChatColor (an enabled plug-in, nothing more). The group,
// prefix, suffix and balance they report come from the "meta" console line.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class StandInHooks {

    private StandInHooks() {
    }

    private record HookPlugin(String name) implements Plugin {
        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    static void enable(StandInServer server, StandInPluginManager manager, String name) throws ReflectiveOperationException {
        Plugin plugin = new HookPlugin(name);
        switch (name) {
            case "LuckPerms":
                // LuckPermsProvider.register is package-private: LuckPerms itself calls it.
                Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
                register.setAccessible(true);
                register.invoke(null, proxy(LuckPerms.class, Map.of("getUserManager",
                        args -> proxy(UserManager.class, Map.of("getUser", userArgs -> user(server, userArgs[0]))))));
                break;
            case "Vault":
                manager.register(Chat.class, new Chat() {
                    @Override
                    public String getPlayerPrefix(Player player) {
                        return meta(player, "prefix", null);
                    }

                    @Override
                    public String getPlayerSuffix(Player player) {
                        return meta(player, "suffix", null);
                    }
                }, plugin);
                // A balance that is not a number throws NumberFormatException; an unset one reads
                // as 0.
                manager.register(Economy.class, player -> Double.parseDouble(meta(player, "balance", "0")), plugin);
                break;
            case "PlaceholderAPI":
            case "ChatColor":
                break;
            default:
                throw new IllegalArgumentException("There is no stand-in for the plug-in " + name);
        }
        manager.addPlugin(plugin);
        server.getLogger().info("Enabling stand-in " + name);
    }

    private static String meta(OfflinePlayer player, String key, String def) {
        return ((StandInPlayer) player).meta.getOrDefault(key, def);
    }

    /**
     * As LuckPerms, null for a player who is not online (not loaded).
     */
    private static User user(StandInServer server, Object id) {
        Player player = id instanceof UUID ? server.getPlayer((UUID) id) : server.getPlayerExact(String.valueOf(id));
        if (player == null) return null;
        CachedMetaData metaData = proxy(CachedMetaData.class, Map.of(
                "getPrefix", args -> meta(player, "prefix", null),
                "getSuffix", args -> meta(player, "suffix", null)));
        CachedDataManager cachedData = proxy(CachedDataManager.class, Map.of("getMetaData", args -> metaData));
        return proxy(User.class, Map.of(
                "getPrimaryGroup", args -> meta(player, "group", "default"),
                "getCachedData", args -> cachedData));
    }

    /**
     * An implementation of the interface that answers the named methods and refuses any other.
     */
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            // Object's equals, hashCode and toString reach this handler too, so they throw, unlike
            // on LuckPerms's own objects.
            Function<Object[], Object> answer = answers.get(method.getName());
            if (answer == null) {
                throw new UnsupportedOperationException("The stand-in " + type.getSimpleName() + " does not answer " + method.getName());
            }
            return answer.apply(args);
        }));
    }
}
