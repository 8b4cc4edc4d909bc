// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Projectile.
package org.bukkit.entity;

public interface Projectile extends Entity {
    org.bukkit.projectiles.ProjectileSource getShooter();
}
