// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.TNTPrimed.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
}
