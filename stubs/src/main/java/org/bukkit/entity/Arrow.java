// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Arrow.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
