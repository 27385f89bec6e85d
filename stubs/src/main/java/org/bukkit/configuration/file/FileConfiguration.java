// Bukkit stand-in.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    /**
     * Bukkit's FileConfiguration is abstract, with no such constructor.
     */
    public FileConfiguration(InputStream in) throws IOException {
        try (InputStream yaml = in) {
            values = new Yaml().load(yaml);
        }
    }

    public String getString(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? null : value.toString();
    }
}
