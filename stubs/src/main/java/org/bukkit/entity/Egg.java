// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Egg.
package org.bukkit.entity;

public interface Egg extends Projectile {
}
