// A stand-in for the Minecraft server: the server object behind org.bukkit.Bukkit (players, operators, the worlds, the scheduler).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Srv implements Server {
    private static volatile Srv current;

    final WorldImpl world = new WorldImpl("world", World.Environment.NORMAL);
    /** A second world, laid out like the first, so players and things can be in different worlds. */
    final WorldImpl nether = new WorldImpl("world_nether", World.Environment.NETHER);
    final Map<String, PlayerImpl> online = new LinkedHashMap<>();
    final Set<String> ops = new HashSet<>();
    final Scheduler scheduler = new Scheduler();
    final ConsoleSender console = new ConsoleSender();
    final Logger logger = Logs.of("Server");
    volatile Thread mainThread = Thread.currentThread();

    private Srv() { }

    public static Srv get() {
        Srv s = current;
        if (s == null) throw new IllegalStateException("The stand-in server is not running (call StandIn.boot())");
        return s;
    }
    static boolean running() { return current != null; }
    static Srv start() { current = new Srv(); return current; }
    static void clear() { current = null; }

    /** The online player of that name (any case), or null. */
    public static Player player(String name) { return get().getPlayerExact(name); }

    /** One server tick: scheduled tasks, then entity motion, then the packet side. */
    public void tick() {
        scheduler.tick();
        world.tick();
        nether.tick();
        PacketBridge.tick();
    }

    public Entity entity(UUID id) {
        for (World w : getWorlds()) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }

    public boolean dispatch(CommandSender sender, String line) { return Loader.dispatch(sender, line); }
    boolean isOp(String name) { return ops.contains(name.toLowerCase(Locale.ROOT)); }

    @Override public String getName() { return "StandIn"; }
    @Override public String getVersion() { return "stand-in (MC: 1.21.4)"; }
    @Override public Logger getLogger() { return logger; }
    /**
     * A copy taken now, whereas Bukkit returns a live view that follows later joins and quits.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public Player getPlayer(UUID id) {
        for (PlayerImpl p : online.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }
    @Override public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String low = name.toLowerCase(Locale.ROOT);
        // Takes the first prefix match in join order, while Bukkit picks the match whose name is
        // closest in length.
        for (PlayerImpl p : online.values()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(low)) return p;
        return null;
    }
    @Override public Player getPlayerExact(String name) { return online.get(name.toLowerCase(Locale.ROOT)); }
    /**
     * Only these two worlds exist, with no End world.
     */
    @Override public List<World> getWorlds() { return new ArrayList<>(List.of(world, nether)); }
    /**
     * Matches the name case-sensitively, whereas Bukkit ignores case.
     */
    @Override public World getWorld(String name) { return getWorlds().stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null); }
    @Override public PluginManager getPluginManager() { return EventBus.INSTANCE; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
}
