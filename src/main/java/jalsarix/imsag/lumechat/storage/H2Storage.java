package jalsarix.imsag.lumechat.storage;

import jalsarix.imsag.lumechat.LumeChat;

import java.io.File;

/**
 * Ignore pairs in an H2 database file, ignores.mv.db in the data folder.
 */
public class H2Storage extends JdbcStorage {
    public H2Storage(LumeChat plugin) {
        super(plugin, "jdbc:h2:" + new File(plugin.getDataFolder(), "ignores").getAbsolutePath(), "sa", "");
    }
}
