// Stand-in for the Bukkit API: values on dotted paths, with defaults, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private final Map<String, Object> values;
    private FileConfiguration defaults;
    private boolean copyDefaults;

    protected FileConfiguration(Map<String, Object> values) { this.values = values; }

    public Object get(String path) {
        Object node = values;
        for (String key : path.split("\\.")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }

    public String getString(String path) { return get(path) == null ? null : get(path).toString(); }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = values;
        // A key on the path that holds a value that is not a map makes this cast throw, whereas
        // Bukkit replaces it with a new section.
        for (int i = 0; i < keys.length - 1; i++) node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        // Null is kept as a key with no value, whereas Bukkit's set removes the key.
        node.put(keys[keys.length - 1], value);
    }

    public FileConfiguration options() { return this; }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    /** Writes the values set, over the defaults when copyDefaults is on. */
    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (copyDefaults && defaults != null) merge(out, defaults.values);
        merge(out, values);
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(out, writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> into, Map<?, ?> from) {
        from.forEach((key, value) -> into.put(key.toString(), value instanceof Map<?, ?> map
                ? merge(into.get(key) instanceof Map ? (Map<String, Object>) into.get(key) : new LinkedHashMap<>(), map) : value));
        return into;
    }
}
