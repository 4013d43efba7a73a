/*
 * Keeps config.yml, messages.yml and wordlist.yml loaded and rereads all three on reload. The
 * constructor already loads them, so the getters return loaded files from construction on. Each
 * load first copies the jar's default for a file that is not yet in the data folder, then parses
 * the copy in the data folder.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds config.yml, messages.yml and wordlist.yml from the data folder. A missing file is first
 * saved from the jar.
 */
public class ConfigManager {
    private final LumeChat plugin;
    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration wordlist;

    public ConfigManager(LumeChat plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        config = load("config.yml");
        messages = load("messages.yml");
        wordlist = load("wordlist.yml");
    }

    private FileConfiguration load(String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            // false keeps an existing file, though the exists check means it is only reached when
            // there is none.
            plugin.saveResource(name, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMessages() {
        return messages;
    }

    public FileConfiguration getWordlist() {
        return wordlist;
    }
}
