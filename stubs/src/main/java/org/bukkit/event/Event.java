// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event;

public abstract class Event {
    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public enum Result { DENY, DEFAULT, ALLOW }
}
