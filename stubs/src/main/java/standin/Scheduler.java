// A stand-in for the Minecraft server: the scheduler, driven by server ticks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * runTask runs on the next tick, runTaskLater after {@code delay} ticks (at least 1), runTaskTimer first after
 * {@code delay} ticks and then every {@code period}.
 */
public final class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private int nextId = 1;
    private long now;

    final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable body;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner; this.body = body; this.period = period;
            this.due = now + Math.max(1, delay);
        }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; tasks.remove(this); }
    }

    void tick() {
        now++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (t.due <= now) due.add(t);
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.due = now + t.period; else tasks.remove(t);
            run(t);
        }
    }

    private void run(Task t) {
        try {
            t.body.run();
        } catch (Throwable e) {
            Out.line("[Scheduler] Task #" + t.id + " for " + t.owner.getName() + " generated an exception: " + e);
            e.printStackTrace();
        }
    }

    void cancelAll() { for (Task t : tasks) t.cancelled = true; tasks.clear(); }

    private BukkitTask add(Plugin p, Runnable r, long delay, long period) {
        // A disabled plug-in gets an IllegalArgumentException here, whereas Bukkit throws
        // IllegalPluginAccessException in that case.
        if (p == null || !p.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        Task t = new Task(p, r, delay, period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, 0, 0); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, 0); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(1, period)); }
    @Override public void cancelTasks(Plugin p) { for (Task t : tasks) if (t.owner == p) t.cancel(); }
}
