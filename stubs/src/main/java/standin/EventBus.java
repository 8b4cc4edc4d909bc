// A stand-in for the Minecraft server: the plug-in manager's event half (listener registration and dispatch).
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Holds every @EventHandler method of the registered listeners. callEvent runs, in priority order
 * LOWEST..MONITOR (registration order within a priority), each handler whose parameter type is the
 * event's class or a supertype of it, so EntityDamageEvent handlers see EntityDamageByEntityEvent.
 */
public final class EventBus implements PluginManager {
    public static final EventBus INSTANCE = new EventBus();

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler info) {
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) {
            methods.add(m);
        }
        for (Method m : listener.getClass().getDeclaredMethods()) {
            methods.add(m);
        }
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                Out.line("[" + name(plugin) + "] " + listener.getClass().getName() + "." + m.getName()
                        + " is not a valid event handler");
                continue;
            }
            m.setAccessible(true);
            add(new Handler(plugin, listener, m, params[0], info));
        }
    }

    /** Keeps the list sorted by priority; a new handler goes after the others of its priority. */
    private synchronized void add(Handler h) {
        int i = 0;
        while (i < handlers.size() && handlers.get(i).info().priority().compareTo(h.info().priority()) <= 0) {
            i++;
        }
        handlers.add(i, h);
    }

    @Override
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.type().isInstance(event)) {
                continue;
            }
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                report(h, event, e.getCause());
            } catch (IllegalAccessException | RuntimeException e) {
                report(h, event, e);
            }
        }
    }

    private static void report(Handler h, Event event, Throwable t) {
        String where = t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : "";
        Out.line("[" + name(h.plugin()) + "] Could not pass event " + event.getEventName() + " to "
                + h.listener().getClass().getName() + "." + h.method().getName() + ": " + t + where);
        if (t.getCause() != null) {
            Out.line("  caused by: " + t.getCause());
        }
    }

    private static String name(Plugin plugin) {
        return plugin == null ? "?" : plugin.getName();
    }

    /** Drops every handler (server stop or reset). */
    public void reset() {
        handlers.clear();
    }
}
