// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Squid.
package org.bukkit.entity;

public interface Squid extends WaterMob {
}
