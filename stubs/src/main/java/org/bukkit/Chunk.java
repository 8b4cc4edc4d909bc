// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Chunk.
package org.bukkit;

public interface Chunk {
    int getX();
    int getZ();
    World getWorld();
    boolean isLoaded();
    LoadLevel getLoadLevel();

    enum LoadLevel { INACCESSIBLE, BORDER, TICKING, ENTITY_TICKING, UNLOADED }
}
