// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Keyed.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
