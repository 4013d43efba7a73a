/*
 * Loads the per-group chat formats under 'chat.group-formats' once. Group names are lowercased on
 * both store and lookup, so lookups ignore case; with no such section every lookup returns null.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class GroupManager {
    private final Map<String, String> groupFormats = new HashMap<>();

    public GroupManager(LumeChat plugin) {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        if (config.contains("chat.group-formats")) {
            for (String key : config.getConfigurationSection("chat.group-formats").getKeys(false)) {
                // Only direct children are read; two keys differing only in case collapse into one
                // entry, one overwriting the other.
                groupFormats.put(key.toLowerCase(), config.getString("chat.group-formats." + key));
            }
        }
    }

    public String getFormat(String group) {
        return groupFormats.get(group.toLowerCase());
    }
}
