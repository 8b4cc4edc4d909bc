// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Creature.
package org.bukkit.entity;

public interface Creature extends Mob {
}
