/*
 * Keeps ignore pairs in a YAML file in the plugin data folder as one string list under "ignores",
 * each entry being the ignorer UUID, a colon, then the ignored UUID. The file is created if absent
 * and loaded once in the constructor. Lookups read the in-memory configuration, while every add or
 * remove rewrites the whole list and saves at once. Mutations and reads synchronize on the
 * instance.
 */
package jalsarix.imsag.lumechat.storage;

import jalsarix.imsag.lumechat.LumeChat;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class YamlStorage implements Storage {

    private final LumeChat plugin;
    private final File file;
    private final FileConfiguration config;

    public YamlStorage(LumeChat plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "ignores.yml");

        // If creation fails, the error is only printed and construction still continues to the
        // load.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.config = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public boolean isIgnored(UUID ignorer, UUID ignored) {
        // Copies the full list into a new set on every lookup, and order matters: A:B being
        // present says nothing about B:A.
        return loadAll().contains(ignorer.toString() + ":" + ignored.toString());
    }

    @Override
    public void addIgnore(UUID ignorer, UUID ignored) {
        synchronized (this) {
            List<String> list = config.getStringList("ignores");
            String key = ignorer.toString() + ":" + ignored.toString();
            // A duplicate add is skipped, but the list is still written back and the file saved.
            if (!list.contains(key)) list.add(key);
            config.set("ignores", list);
            save();
        }
    }

    @Override
    public void removeIgnore(UUID ignorer, UUID ignored) {
        synchronized (this) {
            List<String> list = config.getStringList("ignores");
            String key = ignorer.toString() + ":" + ignored.toString();
            // Removing an absent key leaves the list as it was yet still triggers a save.
            list.remove(key);
            config.set("ignores", list);
            save();
        }
    }

    @Override
    public Set<String> loadAll() {
        synchronized (this) {
            return new HashSet<>(config.getStringList("ignores"));
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            save();
        }
    }

    /**
     * Callers hold the instance lock; an IOException is printed and swallowed, so a change can
     * then exist only in memory.
     */
    private void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
