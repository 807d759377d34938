// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Top-level keys of a YAML file.
 */
public class Configuration {
    private final File file;
    private Map<String, Object> root = new LinkedHashMap<String, Object>();

    public Configuration(File file) {
        this.file = file;
    }

    /** A missing file leaves the configuration empty. */
    public void load() {
        if (!file.exists()) {
            return;
        }
        try (Reader in = new FileReader(file)) {
            Map<String, Object> loaded = new Yaml().load(in);
            root = loaded == null ? new LinkedHashMap<String, Object>() : loaded;
        } catch (IOException e) {
            throw new RuntimeException("Can't read " + file, e);
        }
    }

    public boolean save() {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(root, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getString(String path) {
        // A path is one top-level key here; Bukkit's Configuration splits a path at dots into
        // nested maps, for reads and writes alike.
        Object value = root.get(path);
        return value == null ? null : value.toString();
    }

    public void setProperty(String path, Object value) {
        root.put(path, value);
    }
}
