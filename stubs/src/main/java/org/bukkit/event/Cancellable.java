// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
