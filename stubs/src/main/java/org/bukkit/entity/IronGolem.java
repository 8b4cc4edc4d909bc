// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.IronGolem.
package org.bukkit.entity;

public interface IronGolem extends Golem {
}
