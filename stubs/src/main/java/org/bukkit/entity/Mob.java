// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Mob.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    LivingEntity getTarget();
    void setTarget(LivingEntity target);
}
