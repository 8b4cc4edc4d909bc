// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.GameMode.
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
