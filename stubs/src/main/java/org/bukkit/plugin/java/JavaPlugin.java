// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.plugin.JavaPlugin.java.
package org.bukkit.plugin.java;

import java.util.List;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.Loader;

/** A plug-in's main class extends this; the stand-in loader fills in name, description and server first. */
public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description;
    private final Server server;
    private final Logger logger;
    /**
     * Set only by setEnabled, which here is public and runs neither onEnable nor onDisable;
     * Bukkit's is protected and calls them when the state changes.
     */
    private boolean enabled;

    protected JavaPlugin() {
        Loader.Loading l = Loader.loading();
        if (l == null) throw new IllegalStateException("JavaPlugin made outside the plug-in loader");
        this.description = l.description();
        this.server = l.server();
        this.logger = standin.Logs.of(description.getName());
    }

    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Server getServer() { return server; }
    @Override public Logger getLogger() { return logger; }
    @Override public final boolean isEnabled() { return enabled; }
    /** Called by the stand-in loader. */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    public PluginCommand getCommand(String name) { return Loader.command(this, name); }

    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) { return null; }
    @Override public String toString() { return description.getFullName(); }
}
