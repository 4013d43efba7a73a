// Stand-in for the Paper API: an online player. What it receives is printed as "[NAME] " and the
// MiniMessage form, its sounds as "[NAME] sound SOUND". Not Paper's code.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final World world;
    private final PrintStream out;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    /**
     * "op" among the permissions holds them all. The UUID is the offline one, so a name keeps it.
     */
    public Player(String name, Set<String> permissions, World world, PrintStream out) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
        this.world = world;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Component displayName() {
        return Component.text(name);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    /**
     * This stays true after the quit line removes the player, whereas Paper reports false once a
     * player has left.
     */
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("op") || permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        out.println("[" + name + "] " + MiniMessage.miniMessage().serialize(message));
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /**
     * Location, volume and pitch are ignored here.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("[" + name + "] sound " + sound);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    /**
     * Each value is appended, where Bukkit keeps one value per owning plug-in and replaces it.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
