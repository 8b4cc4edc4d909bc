// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.block.data.Lightable.
package org.bukkit.block.data;

public interface Lightable extends BlockData {
    boolean isLit();
    void setLit(boolean lit);
}
