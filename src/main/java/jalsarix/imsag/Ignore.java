/*
 * Handles the ignore and unignore commands and answers isIgnoring. Pairs are kept in memory as
 * "ignorerUUID:targetUUID" strings, filled from storage at construction. Each successful command
 * changes both the set and the storage. A pair is one-way: A ignoring B says nothing about B
 * ignoring A.
 */
package jalsarix.imsag;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.storage.Storage;
import jalsarix.imsag.lumechat.util.Messages;
import jalsarix.imsag.lumechat.util.Sounds;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Ignore implements CommandExecutor {
    private final LumeChat plugin;
    private final Storage storage;
    private final Set<String> ignoredPairs = new HashSet<>();

    public Ignore(LumeChat plugin, Storage storage) {
        this.plugin = plugin;
        this.storage = storage;
        // Entries from loadAll only match the checks below if they use the same UUID, colon, UUID
        // form.
        ignoredPairs.addAll(storage.loadAll());
    }

    public boolean isIgnoring(Player player, Player target) {
        String key = player.getUniqueId() + ":" + target.getUniqueId();
        return ignoredPairs.contains(key);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.send(sender, "player-only");
            return true;
        }
        Player player = (Player) sender;

        if (cmd.getName().equalsIgnoreCase("ignore")) {
            if (args.length < 1) {
                Messages.send(player, "ignore-usage");
                Sounds.play(player, "invalid-usage");
                return true;
            }

            // Bukkit.getPlayer finds online players by name, so both commands need the target to
            // be online, even to unignore.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                Messages.send(player, "player-not-found");
                Sounds.play(player, "msg-error");
                return true;
            }
            // Only ignore has this self check; unignore has none.
            if (target.equals(player)) {
                Messages.send(player, "cant-ignore-self");
                Sounds.play(player, "msg-error");
                return true;
            }

            String key = player.getUniqueId() + ":" + target.getUniqueId();
            // Duplicates are refused before storage is written, so addIgnore runs once per pair.
            if (ignoredPairs.contains(key)) {
                Messages.send(player, "already-ignored");
                Sounds.play(player, "msg-error");
                return true;
            }

            // The set changes before storage does, so isIgnoring sees the new pair at once.
            ignoredPairs.add(key);
            storage.addIgnore(player.getUniqueId(), target.getUniqueId());
            Messages.send(player, "ignore-success", "{player}", target.getName());
            Sounds.play(player, "ignore");
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("unignore")) {
            if (args.length < 1) {
                Messages.send(player, "unignore-usage");
                Sounds.play(player, "invalid-usage");
                return true;
            }

            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                Messages.send(player, "player-not-found");
                Sounds.play(player, "msg-error");
                return true;
            }

            String key = player.getUniqueId() + ":" + target.getUniqueId();
            if (!ignoredPairs.contains(key)) {
                Messages.send(player, "not-ignored");
                Sounds.play(player, "msg-error");
                return true;
            }

            ignoredPairs.remove(key);
            storage.removeIgnore(player.getUniqueId(), target.getUniqueId());
            Messages.send(player, "unignore-success", "{player}", target.getName());
            Sounds.play(player, "unignore");
            return true;
        }

        // Reached only for a command name other than ignore or unignore; returning false makes
        // Bukkit show the usage text.
        return false;
    }
}
