// A stand-in for the Minecraft server: the entry point: boot, plug-in loading, the console, ticking, stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Console words: join NAME, quit NAME, tick [N], show NAME, block X Y Z, entities, stop, give NAME MATERIAL [COUNT],
 * summon TYPE X Y Z, setblock X Y Z MATERIAL, op NAME, deop NAME, gamemode MODE NAME, help.
 * "NAME VERB ..." with an online player's name is a player action (standin.Actions). Any other line is a command
 * typed on the server console. Lines starting with '#' are comments.
 */
public final class StandIn {
    private static volatile boolean stopped;

    private StandIn() { }

    /**
     * Boots, loads the plug-in jars given, then runs standard input one line at a time. From a terminal the server
     * ticks 20 times a second; with piped input (not a terminal) it ticks only on "tick N", so a script runs the same
     * way every time (-Dstandin.realtime=true/false overrides). The end of the input stops the server.
     */
    public static void main(String[] args) throws Exception {
        boot();
        for (String a : args) loadPlugin(new File(a));
        boolean realtime = Boolean.parseBoolean(System.getProperty("standin.realtime", String.valueOf(isTerminal())));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        final String eof = new String("<eof>");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.put(l);
            } catch (Exception ignored) {
            }
            lines.add(eof);
        }, "Stand-in console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!stopped) {
            String l = realtime ? lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS) : lines.take();
            if (l == eof) { stop(); break; }
            if (l != null) {
                if (!realtime) Out.line("> " + l);
                console(l);
                continue;
            }
            if (realtime && System.nanoTime() >= next) {
                Srv.get().tick();
                next += 50_000_000L;
            }
        }
        System.exit(0);
    }

    private static boolean isTerminal() {
        java.io.Console c = System.console();
        if (c == null) return false;
        try {
            return (Boolean) java.io.Console.class.getMethod("isTerminal").invoke(c);
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    /** Creates the server and its world and sets up PacketEvents; no tick thread (tests tick with "tick N"). */
    public static void boot() {
        if (Srv.running()) stop();
        stopped = false;
        Srv.start().mainThread = Thread.currentThread();
        PacketBridge.setup();
        Out.line("[Server] Stand-in server started: flat world \"world\", spawn (0.5, -60, 0.5)");
    }

    public static void loadPlugin(File jar) {
        try {
            Loader.load(jar);
        } catch (Exception e) {
            Out.line("[Server] Could not load plug-in " + jar + ": " + e);
            e.printStackTrace();
        }
    }

    /** Loads the plugin.yml of the context class loader, with the same class loader (tests). */
    public static void loadPluginFromClasspath() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Loader.loadFrom(cl == null ? StandIn.class.getClassLoader() : cl);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the plug-in from the class path", e);
        }
    }

    /** Disables plug-ins, drops players, and forgets everything so boot() may run again. */
    public static void stop() {
        if (!Srv.running()) return;
        stopped = true;
        Loader.disableAll();
        Srv s = Srv.get();
        for (PlayerImpl p : new ArrayList<>(s.online.values())) { p.leave(); PacketBridge.quit(p); }
        s.online.clear();
        s.scheduler.cancelAll();
        PacketBridge.reset();
        EventBus.INSTANCE.reset();
        Loader.reset();
        Srv.clear();
        Out.line("[Server] Stopped");
    }

    // ---- players ----
    public static Player join(String name) {
        Srv s = Srv.get();
        Player online = s.getPlayerExact(name);
        if (online != null) { Out.line(name + " is already online"); return online; }
        PlayerImpl p = new PlayerImpl(s.world, name);
        p.online = true;
        p.valid = true;
        s.world.entities.add(p);
        s.online.put(name.toLowerCase(Locale.ROOT), p);
        PacketBridge.join(p);
        PlayerJoinEvent ev = new PlayerJoinEvent(p, "\u00a7e" + name + " joined the game");
        EventBus.INSTANCE.callEvent(ev);
        if (ev.getJoinMessage() != null) Out.line(Text.plain(ev.getJoinMessage()));
        return p;
    }

    static void quit(PlayerImpl p) {
        Srv s = Srv.get();
        if (!p.online) return;
        PlayerQuitEvent ev = new PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game");
        EventBus.INSTANCE.callEvent(ev);
        p.closeInventory();
        if (ev.getQuitMessage() != null) Out.line(Text.plain(ev.getQuitMessage()));
        PacketBridge.quit(p);
        p.leave();
        s.online.remove(p.getName().toLowerCase(Locale.ROOT));
    }

    // ---- console ----
    /** Runs one console line, synchronously. */
    public static void console(String line) {
        String t = line.trim();
        if (t.isEmpty() || t.startsWith("#")) return;
        String[] w = t.split("\\s+");
        try {
            if (!word(w, t)) {
                Player p = w.length >= 2 ? Srv.player(w[0]) : null;
                if (p != null) Actions.run(p, Arrays.copyOfRange(w, 1, w.length));
                else Loader.dispatch(Srv.get().console, t);
            }
        } catch (RuntimeException e) {
            Out.line("[Server] Error in \"" + t + "\": " + e);
            e.printStackTrace();
        }
    }

    private static boolean word(String[] w, String line) {
        Srv s = Srv.get();
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "help" -> Out.line("[Server] join NAME | quit NAME | tick [N] | show NAME | block X Y Z | entities | stop | give NAME MATERIAL [COUNT]"
                    + " | summon TYPE X Y Z | setblock X Y Z MATERIAL | op NAME | deop NAME | gamemode MODE NAME | NAME VERB... | any command line\n"
                    + "[Server] player verbs: " + Actions.HELP.replace("\n", " | "));
            case "join" -> join(w[1]);
            case "quit" -> {
                PlayerImpl p = (PlayerImpl) need(w[1]);
                if (p != null) quit(p);
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n && Srv.running(); i++) s.tick();
            }
            case "show" -> {
                PlayerImpl p = (PlayerImpl) need(w[1]);
                if (p != null) p.describe().forEach(l -> Out.line(Text.plain(l)));
            }
            case "block" -> {
                Block b = s.world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                StateImpl.Tile tile = s.world.tile(b.getX(), b.getY(), b.getZ());
                Out.line("[Server] block " + b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getBlockData().getAsString()
                        + " light " + b.getLightLevel() + (tile != null && tile.inventory != null ? ", inventory: " + tile.inventory.describe() : ""));
            }
            case "entities" -> {
                Out.line("[Server] " + s.world.entities.size() + " entities");
                for (EntityImpl e : new ArrayList<>(s.world.entities)) {
                    String hp = e instanceof LivingEntity l ? String.format(Locale.ROOT, " health %.1f", l.getHealth()) : "";
                    Out.line("  #" + e.getEntityId() + " " + e.getType() + " " + e.getName() + " at " + WorldImpl.fmt(e.getLocation())
                            + " velocity " + e.velocity + hp + (e.pdc.isEmpty() ? "" : " data " + e.pdc));
                }
            }
            case "stop" -> stop();
            case "give" -> {
                Player p = need(w[1]);
                if (p == null) return true;
                Material m = material(w[2]);
                int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
                // Items that do not fit are lost here, while the game's /give drops them at the
                // player.
                var left = p.getInventory().addItem(new ItemStack(m, count));
                Out.line("[Server] Gave " + count + " [" + m + "] to " + p.getName() + (left.isEmpty() ? "" : " (no room for some)"));
            }
            case "summon" -> {
                EntityType type = EntityType.valueOf(w[1].toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
                // Coordinates must be plain numbers, with no ~ relative form and no default to the
                // sender's position, both of which the game's /summon and /setblock allow.
                Location at = new Location(s.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                Entity e = s.world.spawnEntity(at, type);
                Out.line("[Server] Summoned new " + e.getName() + " #" + e.getEntityId() + " at " + WorldImpl.fmt(at));
            }
            case "setblock" -> {
                Material m = material(w[4]);
                s.world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setType(m);
                Out.line("[Server] Changed the block at " + w[1] + ", " + w[2] + ", " + w[3] + " to " + m);
            }
            case "op", "deop" -> {
                boolean op = w[0].equalsIgnoreCase("op");
                // Any name is taken, online or not, whereas the game's /op refuses a name it
                // cannot resolve to a player profile.
                if (op) s.ops.add(w[1].toLowerCase(Locale.ROOT)); else s.ops.remove(w[1].toLowerCase(Locale.ROOT));
                Out.line("[Server] " + (op ? "Made " + w[1] + " a server operator" : "Made " + w[1] + " no longer a server operator"));
            }
            case "gamemode" -> {
                // The player name is required here, while the game's /gamemode applies to the
                // sender when it is left out.
                Player p = need(w[2]);
                if (p == null) return true;
                p.setGameMode(GameMode.valueOf(w[1].toUpperCase(Locale.ROOT)));
                Out.line("[Server] Set " + p.getName() + "'s game mode to " + p.getGameMode());
            }
            default -> { return false; }
        }
        return true;
    }

    private static Player need(String name) {
        Player p = Srv.player(name);
        if (p == null) Out.line("[Server] No player was found: " + name);
        return p;
    }

    private static Material material(String s) {
        return Material.valueOf(s.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
    }
}
