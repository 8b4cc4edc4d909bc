// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Cow.
package org.bukkit.entity;

public interface Cow extends Animals {
}
