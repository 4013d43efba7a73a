/*
 * Chooses the storage backend from 'storage.type', ignoring case: 'h2' and 'mysql' pick those
 * backends, and any other value or none gives YAML storage; e.g. 'MySQL' gives MysqlStorage.
 */
package jalsarix.imsag.lumechat.manager;

import jalsarix.imsag.lumechat.LumeChat;
import jalsarix.imsag.lumechat.storage.H2Storage;
import jalsarix.imsag.lumechat.storage.MysqlStorage;
import jalsarix.imsag.lumechat.storage.Storage;
import jalsarix.imsag.lumechat.storage.YamlStorage;

public class StorageManager {

    public static Storage create(LumeChat plugin) {
        String type = plugin.getConfigManager().getConfig().getString("storage.type", "yml").toLowerCase();
        return switch (type) {
            case "h2" -> new H2Storage(plugin);
            case "mysql" -> new MysqlStorage(plugin);
            default -> new YamlStorage(plugin);
        };
    }
}
