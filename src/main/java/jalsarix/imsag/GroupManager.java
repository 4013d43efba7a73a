/*
 * Loads chat.group-formats once into a map keyed by lowercased group name. getFormat lowercases
 * its argument as well, so "Admin" in the config matches the group "admin", and a group without an
 * entry gives null.
 */
package jalsarix.imsag;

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
                groupFormats.put(key.toLowerCase(), config.getString("chat.group-formats." + key));
            }
        }
    }

    public String getFormat(String group) {
        return groupFormats.get(group.toLowerCase());
    }
}
