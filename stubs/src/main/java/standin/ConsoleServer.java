// Console host: a stand-in for a Paper server, not Paper's code. It loads the plug-in from its
// plugin.yml the way a server does, then reads lines from standard input:
//   join NAME [op|PERMISSION...]   quit NAME   chat NAME TEXT   cmd NAME|console /COMMAND ARGS
//   vanish NAME   group NAME GROUP   prefix NAME TEXT   suffix NAME TEXT   stop
// Every message a player or the console receives is printed as "[NAME] " and its MiniMessage form.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.luckperms.api.LuckPerms;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer {
    private final Server server = new Server();
    private final LuckPermsStandIn luckPerms = new LuckPermsStandIn(server);
    private final World world = new World("world");
    private final PrintStream out;
    private final CommandSender console;

    private ConsoleServer(PrintStream out) {
        this.out = out;
        this.console = new CommandSender() {
            @Override
            public String getName() {
                return "console";
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }

            @Override
            public void sendMessage(Component message) {
                sendMessage(MiniMessage.miniMessage().serialize(message));
            }

            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }
        };
    }

    public static void main(String[] args) throws Exception {
        run(new File("plugins"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /**
     * Enables the plug-in with its data folder under pluginsFolder, handles each line until "stop"
     * or the end of input, then disables it.
     */
    public static void run(File pluginsFolder, BufferedReader in, PrintStream out) throws Exception {
        ConsoleServer host = new ConsoleServer(out);
        Bukkit.setServer(host.server);
        host.server.getServicesManager().register(LuckPerms.class, host.luckPerms.api());
        Map<String, Object> description;
        try (InputStream yml = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(yml);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(host.server, name, new File(pluginsFolder, name));
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            host.server.addCommand(new PluginCommand((String) command, plugin));
        }
        plugin.onEnable();
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            host.handle(line.split(" ", 3));
        }
        plugin.onDisable();
    }

    private void handle(String[] words) throws IOException {
        String rest = words.length > 2 ? words[2] : "";
        if (words[0].equals("join") && words.length > 1) {
            Player player = new Player(words[1], new HashSet<>(Arrays.asList(rest.split(" "))), world, out);
            server.addPlayer(player);
            // The join message is plain text, where Paper sends a yellow translatable one. The
            // quit line's message is likewise plain.
            PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(player.getName() + " joined the game"));
            server.getPluginManager().callEvent(event);
            if (event.joinMessage() != null) broadcast(event.joinMessage());
            return;
        }
        if (words[0].equals("cmd") && words.length > 2 && rest.startsWith("/")) {
            CommandSender sender = words[1].equals("console") ? console : player(words[1]);
            if (sender == null) return;
            String[] parts = rest.substring(1).split(" +");
            PluginCommand command = server.getPluginCommand(parts[0]);
            if (command == null) {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            } else if (!command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage("/" + parts[0]);
            }
            return;
        }
        Player player = words.length > 1 ? player(words[1]) : null;
        if (player == null) return;
        switch (words[0]) {
            case "quit" -> {
                PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"));
                server.getPluginManager().callEvent(event);
                server.removePlayer(player);
                if (event.quitMessage() != null) broadcast(event.quitMessage());
            }
            case "chat" -> {
                // The event is called on the thread that reads input, not asynchronously as on
                // Paper. Its viewers are only the online players, without the console that Paper
                // adds.
                AsyncChatEvent event = new AsyncChatEvent(player, Component.text(rest),
                        new LinkedHashSet<Audience>(server.getOnlinePlayers()));
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) return;
                for (Audience viewer : event.viewers()) {
                    viewer.sendMessage(event.renderer().render(player, player.displayName(), event.message(), viewer));
                }
            }
            case "vanish" -> player.setMetadata("vanished", () -> true);
            case "group", "prefix", "suffix" -> luckPerms.set(player, words[0], rest);
            default -> out.println("Unknown line: " + String.join(" ", words));
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) out.println("No player " + name + " is online");
        return player;
    }

    private void broadcast(Component message) {
        for (Player player : server.getOnlinePlayers()) {
            player.sendMessage(message);
        }
    }
}
