// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Golem.
package org.bukkit.entity;

public interface Golem extends Creature {
}
