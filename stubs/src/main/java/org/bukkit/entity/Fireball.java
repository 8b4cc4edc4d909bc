// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Fireball.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Fireball extends Projectile {
    Vector getDirection();
}
