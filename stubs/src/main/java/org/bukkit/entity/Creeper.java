// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Creeper.
package org.bukkit.entity;

public interface Creeper extends Monster {
    boolean isPowered();
    void setPowered(boolean value);
    int getMaxFuseTicks();
    void setMaxFuseTicks(int ticks);
    void ignite();
    void explode();
}
