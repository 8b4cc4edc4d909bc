// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Enemy.
package org.bukkit.entity;

public interface Enemy extends LivingEntity {
}
