// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.plugin.PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Events: implemented by standin.EventBus. Plug-in look-ups: answered by the stand-in loader. */
public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);

    default Plugin getPlugin(String name) { return standin.Loader.plugin(name); }
}
