/*
 * Keeps a set of one-way ignore pairs, each the ignorer's UUID, a colon and the ignored player's
 * UUID. The set is loaded from a Storage at construction and on reload, and queried through
 * isIgnoring. The /ignore and /unignore commands update the in-memory set and the storage
 * together, so the two stay in step while the server runs.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.storage.Storage;
import jalsarix.imsag.lumechat.util.Messages;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Ignore implements CommandExecutor {
    private final LumeChat plugin;
    private Storage storage;
    /**
     * A concurrent set, so reads through isIgnoring and writes from the commands need no extra
     * locking.
     */
    private final Set<String> ignoredPairs = ConcurrentHashMap.newKeySet();

    public Ignore(LumeChat plugin, Storage storage) {
        this.plugin = plugin;
        this.storage = storage;
        // Entries from storage.loadAll must use the same 'ignorer:ignored' form, or isIgnoring
        // will never match them.
        this.ignoredPairs.addAll(storage.loadAll());
    }

    /**
     * Swaps the backing storage and replaces the cached pairs with its contents, so pairs held
     * only by the old storage are dropped.
     */
    public void reload(Storage newStorage) {
        this.storage = newStorage;
        this.ignoredPairs.clear();
        this.ignoredPairs.addAll(storage.loadAll());
    }

    public boolean isIgnoring(Player player, Player target) {
        // Direction matters: A ignoring B gives 'A:B', which says nothing about B ignoring A.
        return ignoredPairs.contains(player.getUniqueId() + ":" + target.getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            Messages.send(sender, "player-only");
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("ignore")) {
            if (args.length < 1) {
                Messages.send(player, "ignore-usage");
                return true;
            }
            // Only players currently online can be named, for ignoring and for unignoring alike.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                Messages.send(player, "player-not-found");
                return true;
            }
            if (target.equals(player)) {
                Messages.send(player, "cant-ignore-self");
                return true;
            }
            String key = player.getUniqueId() + ":" + target.getUniqueId();
            // A duplicate ignore is reported and nothing is written to storage.
            if (ignoredPairs.contains(key)) {
                Messages.send(player, "already-ignored");
                return true;
            }
            ignoredPairs.add(key);
            storage.addIgnore(player.getUniqueId(), target.getUniqueId());
            Messages.send(player, "ignore-success", "{player}", target.getName());
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("unignore")) {
            if (args.length < 1) {
                Messages.send(player, "unignore-usage");
                return true;
            }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                Messages.send(player, "player-not-found");
                return true;
            }
            String key = player.getUniqueId() + ":" + target.getUniqueId();
            if (!ignoredPairs.contains(key)) {
                Messages.send(player, "not-ignored");
                return true;
            }
            ignoredPairs.remove(key);
            storage.removeIgnore(player.getUniqueId(), target.getUniqueId());
            Messages.send(player, "unignore-success", "{player}", target.getName());
            return true;
        }

        // Reached only when this executor is bound to some other command name; returning false
        // makes the server show that command's usage.
        return false;
    }
}
