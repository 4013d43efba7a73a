// Stand-in for LuckPerms, another plug-in of the server that can't be had here. Built on the real
// LuckPerms API interfaces, it answers only the calls LumeChat makes: a user for each online
// player, with a primary group ("default" until set), a prefix and a suffix (null until set). Any
// other call throws UnsupportedOperationException.
package standin;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.Server;
import org.bukkit.entity.Player;

final class LuckPermsStandIn {
    private final Server server;
    /**
     * Per player UUID: "group", "prefix" and "suffix", as the console host's lines set them.
     */
    private final Map<UUID, Map<String, String>> data = new ConcurrentHashMap<>();

    LuckPermsStandIn(Server server) {
        this.server = server;
    }

    void set(Player player, String key, String value) {
        data.computeIfAbsent(player.getUniqueId(), uuid -> new ConcurrentHashMap<>()).put(key, value);
    }

    LuckPerms api() {
        UserManager users = proxy(UserManager.class, Map.of("getUser", args -> user((UUID) args[0])));
        return proxy(LuckPerms.class, Map.of("getUserManager", args -> users));
    }

    private User user(UUID uuid) {
        if (server.getOnlinePlayers().stream().noneMatch(p -> p.getUniqueId().equals(uuid))) return null;
        Map<String, String> meta = data.getOrDefault(uuid, Map.of());
        CachedMetaData metaData = proxy(CachedMetaData.class, Map.of(
                "getPrefix", args -> meta.get("prefix"),
                "getSuffix", args -> meta.get("suffix")));
        CachedDataManager cachedData = proxy(CachedDataManager.class, Map.of("getMetaData", args -> metaData));
        return proxy(User.class, Map.of(
                "getPrimaryGroup", args -> meta.getOrDefault("group", "default"),
                "getCachedData", args -> cachedData));
    }

    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Function<Object[], Object> answer = answers.get(method.getName());
            if (answer == null) throw new UnsupportedOperationException("LuckPerms stand-in: " + method.getName());
            return answer.apply(args);
        }));
    }
}
