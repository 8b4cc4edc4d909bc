// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Particle.
package org.bukkit;

public enum Particle { BLOCK, SMOKE, CLOUD, FLAME, HEART, EXPLOSION, EXPLOSION_EMITTER, DUST, CRIT }
