// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.plugin.PluginDescriptionFile.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says. */
public final class PluginDescriptionFile {
    private final Map<String, Object> raw;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> m = new Yaml().load(stream);
        this.raw = m == null ? new LinkedHashMap<>() : m;
        // Bukkit throws its checked InvalidDescriptionException instead, and also when version is
        // missing.
        if (getName() == null || getMain() == null) throw new IllegalArgumentException("plugin.yml needs name and main");
    }

    public String getName() { return str("name"); }
    public String getMain() { return str("main"); }
    /**
     * An absent version reads as an empty string, so a plug-in named Demo gets the full name Demo
     * v.
     */
    public String getVersion() { String v = str("version"); return v == null ? "" : v; }
    public String getDescription() { return str("description"); }
    public String getFullName() { return getName() + " v" + getVersion(); }
    public List<String> getDepend() { return list("depend"); }
    public Map<String, Map<String, Object>> getCommands() { return sections("commands"); }
    public Map<String, Map<String, Object>> getPermissionsRaw() { return sections("permissions"); }

    /** The entries of a top-level section by name, each entry's own settings as a map (empty when it has none). */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> sections(String key) {
        Object o = raw.get(key);
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (o instanceof Map<?, ?> m) m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return out;
    }

    private String str(String key) { Object o = raw.get(key); return o == null ? null : String.valueOf(o); }

    private List<String> list(String key) {
        Object o = raw.get(key);
        List<String> out = new ArrayList<>();
        if (o instanceof List<?> l) for (Object e : l) out.add(String.valueOf(e));
        else if (o != null) out.add(String.valueOf(o));
        return out;
    }
}
