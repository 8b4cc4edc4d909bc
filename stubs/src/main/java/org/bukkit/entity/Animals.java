// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Animals.
package org.bukkit.entity;

public interface Animals extends Creature {
}
