// Stand-in for the Bukkit API: a configuration read from a YAML file or stream.
package org.bukkit.configuration.file;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    @SuppressWarnings("unchecked")
    private YamlConfiguration(Object values) { super(values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<>()); }

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Malformed YAML throws here, whereas Bukkit logs it and still returns a
            // configuration.
            return loadConfiguration(in);
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    public static YamlConfiguration loadConfiguration(InputStream in) { return new YamlConfiguration(new Yaml().load(in)); }
}
