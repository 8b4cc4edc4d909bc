// A stand-in for the Minecraft server: loads plug-ins from plugin.yml, holds their commands and permissions, dispatches command lines.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plug-in registry with static lists and maps, which loads each plug-in in a single call running
 * from the dependency check through onEnable, instead of the separate phases a server uses.
 */
public final class Loader {
    /** What JavaPlugin's constructor reads while the loader creates the main class. */
    public record Loading(PluginDescriptionFile description, Server server) { }

    private static volatile Loading loading;
    private static final List<JavaPlugin> PLUGINS = new ArrayList<>();
    private static final Map<String, PluginCommand> COMMANDS = new LinkedHashMap<>();
    /** permission -> default ("true", "false", "op", "not op"). */
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    /** Dependencies the stand-in itself provides. */
    private static final List<String> BUILT_IN = List.of("packetevents");

    private Loader() { }

    public static Loading loading() { return loading; }
    public static List<Plugin> plugins() { return new ArrayList<>(PLUGINS); }
    public static Plugin plugin(String name) {
        for (JavaPlugin p : PLUGINS) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Reads plugin.yml from the jar and loads, creates and enables its main class. */
    static JavaPlugin load(File jar) throws Exception {
        PluginDescriptionFile desc;
        try (JarFile jf = new JarFile(jar)) {
            var entry = jf.getEntry("plugin.yml");
            if (entry == null) throw new IllegalArgumentException(jar + " has no plugin.yml");
            try (InputStream in = jf.getInputStream(entry)) { desc = new PluginDescriptionFile(in); }
        }
        URLClassLoader cl = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Loader.class.getClassLoader());
        return create(desc, cl);
    }

    /** Loads the plugin.yml found by the class loader (tests: the plug-in is on the class path). */
    static JavaPlugin loadFrom(ClassLoader cl) throws Exception {
        PluginDescriptionFile desc;
        try (InputStream in = cl.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml on the class path");
            desc = new PluginDescriptionFile(in);
        }
        return create(desc, cl);
    }

    private static JavaPlugin create(PluginDescriptionFile desc, ClassLoader cl) throws Exception {
        for (String dep : desc.getDepend()) {
            // A dependency must already be loaded here; a server sorts the plug-ins it finds so
            // that dependencies load first.
            if (!BUILT_IN.contains(dep.toLowerCase(Locale.ROOT)) && plugin(dep) == null) {
                throw new IllegalStateException("Could not load '" + desc.getName() + "': unknown dependency " + dep);
            }
        }
        Out.line("[Server] Loading " + desc.getFullName());
        JavaPlugin plugin;
        Thread t = Thread.currentThread();
        ClassLoader before = t.getContextClassLoader();
        loading = new Loading(desc, Srv.get());
        try {
            t.setContextClassLoader(cl);
            Class<?> main = Class.forName(desc.getMain(), true, cl);
            plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } finally {
            loading = null;
            t.setContextClassLoader(before);
        }
        PLUGINS.add(plugin);
        desc.getCommands().forEach((name, info) -> register(plugin, name, info));
        desc.getPermissionsRaw().forEach((name, info) -> {
            Object def = info.get("default");
            DEFAULTS.put(name, def == null ? "op" : String.valueOf(def).toLowerCase(Locale.ROOT));
        });
        // Enabling follows onLoad at once, one plug-in at a time; a server first calls onLoad on
        // every plug-in and enables them later, in the load phase that plugin.yml names.
        plugin.onLoad();
        Out.line("[Server] Enabling " + desc.getFullName());
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            Out.line("[Server] Error occurred while enabling " + desc.getFullName() + ": " + e);
            e.printStackTrace();
            disable(plugin);
        }
        return plugin;
    }

    private static void register(JavaPlugin plugin, String name, Map<String, Object> info) {
        PluginCommand cmd = new PluginCommand(name, plugin);
        if (info.get("description") != null) cmd.setDescription(String.valueOf(info.get("description")));
        if (info.get("usage") != null) cmd.setUsage(String.valueOf(info.get("usage")));
        if (info.get("permission") != null) cmd.setPermission(String.valueOf(info.get("permission")));
        List<String> aliases = new ArrayList<>();
        Object a = info.get("aliases");
        if (a instanceof List<?> l) for (Object o : l) aliases.add(String.valueOf(o));
        else if (a != null) aliases.add(String.valueOf(a));
        cmd.setAliases(aliases);
        String pre = plugin.getName().toLowerCase(Locale.ROOT) + ":";
        COMMANDS.putIfAbsent(name.toLowerCase(Locale.ROOT), cmd);
        COMMANDS.put(pre + name.toLowerCase(Locale.ROOT), cmd);
        for (String al : aliases) {
            COMMANDS.putIfAbsent(al.toLowerCase(Locale.ROOT), cmd);
            COMMANDS.put(pre + al.toLowerCase(Locale.ROOT), cmd);
        }
    }

    public static PluginCommand command(JavaPlugin plugin, String name) {
        String n = name.toLowerCase(Locale.ROOT);
        PluginCommand c = COMMANDS.get(n);
        if (c == null || c.getPlugin() != plugin) c = COMMANDS.get(plugin.getName().toLowerCase(Locale.ROOT) + ":" + n);
        return c != null && c.getPlugin() == plugin ? c : null;
    }

    public static void disable(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin jp) || !jp.isEnabled()) return;
        Out.line("[Server] Disabling " + jp.getDescription().getFullName());
        try {
            jp.onDisable();
        } catch (Throwable e) {
            Out.line("[Server] Error occurred while disabling " + jp.getName() + ": " + e);
            e.printStackTrace();
        }
        jp.setEnabled(false);
        if (Srv.running()) Srv.get().scheduler.cancelTasks(jp);
    }

    static void disableAll() {
        List<JavaPlugin> list = new ArrayList<>(PLUGINS);
        java.util.Collections.reverse(list);
        for (JavaPlugin p : list) disable(p);
    }

    static void reset() {
        PLUGINS.clear();
        COMMANDS.clear();
        DEFAULTS.clear();
        loading = null;
    }

    /** Runs a command line ("/" optional) as {@code sender}. Unknown commands are answered as a server does. */
    public static boolean dispatch(CommandSender sender, String line) {
        String l = line.startsWith("/") ? line.substring(1) : line;
        String[] parts = l.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand cmd = COMMANDS.get(label);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            return cmd.execute(sender, parts[0], args);
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Out.line("[Server] Unhandled exception executing command '" + label + "' in plugin " + cmd.getPlugin().getName() + ": " + e);
            e.printStackTrace();
            return false;
        }
    }

    /** True for the console and for operators, else the permission's default in plugin.yml (false when unregistered). */
    public static boolean hasPermission(CommandSender sender, String perm) {
        // Operators get true for every permission here, even one whose default is false or not op;
        // a server gives operators false for those.
        if (sender instanceof ConsoleCommandSender || sender.isOp()) return true;
        String def = DEFAULTS.getOrDefault(perm, "false");
        return def.equals("true") || def.equals("not op");
    }

}
