// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.FishHook.
package org.bukkit.entity;

public interface FishHook extends Projectile {
}
