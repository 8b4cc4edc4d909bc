// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Srv;

/** Static access to the one stand-in server. */
public final class Bukkit {
    private Bukkit() { }

    public static Server getServer() { return Srv.get(); }
    public static String getVersion() { return Srv.get().getVersion(); }
    public static Logger getLogger() { return Srv.get().getLogger(); }
    public static Collection<? extends Player> getOnlinePlayers() { return Srv.get().getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return Srv.get().getPlayer(id); }
    public static Player getPlayer(String name) { return Srv.get().getPlayer(name); }
    public static Player getPlayerExact(String name) { return Srv.get().getPlayerExact(name); }
    public static Entity getEntity(UUID id) { return Srv.get().entity(id); }
    public static List<World> getWorlds() { return Srv.get().getWorlds(); }
    public static World getWorld(String name) { return Srv.get().getWorld(name); }
    public static PluginManager getPluginManager() { return Srv.get().getPluginManager(); }
    public static BukkitScheduler getScheduler() { return Srv.get().getScheduler(); }
    public static boolean isPrimaryThread() { return Srv.get().isPrimaryThread(); }
    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return Srv.get().dispatch(sender, commandLine); }
    /**
     * Builds the inventory itself without going through the server, unlike Bukkit, which hands the
     * call to Server.createInventory.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new standin.InventoryImpl(owner, size, title);
    }
}
