// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Snowball.
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
