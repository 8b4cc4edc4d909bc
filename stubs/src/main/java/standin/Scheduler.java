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
 * {@code delay} ticks and then every {@code period}. Asynchronous tasks run at the same moments on another thread,
 * which the tick waits for (so runs are repeatable).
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
        final boolean sync;
        long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period, boolean sync) {
            this.owner = owner; this.body = body; this.period = period; this.sync = sync;
            this.due = now + Math.max(1, delay);
        }
        @Override public int getTaskId() { return id; }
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
            if (t.sync) t.body.run();
            else {
                Throwable[] failed = new Throwable[1];
                Thread th = new Thread(() -> {
                    try { t.body.run(); } catch (Throwable e) { failed[0] = e; }
                }, "Stand-in async task #" + t.id);
                th.start();
                th.join();
                if (failed[0] != null) throw failed[0];
            }
        } catch (Throwable e) {
            Out.line("[Scheduler] Task #" + t.id + " for " + t.owner.getName() + " generated an exception: " + e);
            e.printStackTrace();
        }
    }

    void cancelAll() { for (Task t : tasks) t.cancelled = true; tasks.clear(); }

    private BukkitTask add(Plugin p, Runnable r, long delay, long period, boolean sync) {
        if (p == null || !p.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        Task t = new Task(p, r, delay, period, sync);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, 0, 0, true); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, 0, true); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(1, period), true); }
    @Override public void cancelTasks(Plugin p) { for (Task t : tasks) if (t.owner == p) t.cancel(); }
}
