// Stand-in for the Paper API: settings kept in a YAML file, read and written through SnakeYAML.
// Not Paper's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /**
     * A file that is missing, empty or not valid YAML gives an empty configuration, as on a server.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> values = null;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            values = new Yaml().load(reader);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("YamlConfiguration").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return new YamlConfiguration(values != null ? values : new LinkedHashMap<>());
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
