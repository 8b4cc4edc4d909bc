// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.ArmorStand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
}
