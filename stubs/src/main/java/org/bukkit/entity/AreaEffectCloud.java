// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.AreaEffectCloud.
package org.bukkit.entity;

public interface AreaEffectCloud extends Entity {
}
