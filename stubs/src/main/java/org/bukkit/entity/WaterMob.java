// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.WaterMob.
package org.bukkit.entity;

public interface WaterMob extends Creature {
}
