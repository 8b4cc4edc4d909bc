// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.attribute.Attribute.
package org.bukkit.attribute;

/** An enum here (an interface with constants in newer servers). */
public enum Attribute { MAX_HEALTH, MOVEMENT_SPEED, ATTACK_DAMAGE, KNOCKBACK_RESISTANCE }
