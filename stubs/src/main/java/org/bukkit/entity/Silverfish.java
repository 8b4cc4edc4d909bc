// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Silverfish.
package org.bukkit.entity;

public interface Silverfish extends Monster {
}
