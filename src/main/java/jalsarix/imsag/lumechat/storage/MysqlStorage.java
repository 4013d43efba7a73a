/*
 * Builds a MySQL JDBC URL and login from the "storage.mysql" settings and passes them to
 * JdbcStorage. The public constructor reads the config once and hands it to the private one,
 * because the super call must come first.
 */
package jalsarix.imsag.lumechat.storage;

import jalsarix.imsag.lumechat.LumeChat;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Ignore pairs in a MySQL or MariaDB database named under "storage.mysql".
 */
public class MysqlStorage extends JdbcStorage {
    public MysqlStorage(LumeChat plugin) {
        this(plugin, plugin.getConfigManager().getConfig());
    }

    private MysqlStorage(LumeChat plugin, FileConfiguration config) {
        super(plugin, "jdbc:mysql://" + config.getString("storage.mysql.host", "localhost") + ":"
                        + config.getInt("storage.mysql.port", 3306) + "/" + config.getString("storage.mysql.database", "lumechat"),
                config.getString("storage.mysql.username", "root"), config.getString("storage.mysql.password", ""));
    }
}
