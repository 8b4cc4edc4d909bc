// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Difficulty.
package org.bukkit;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
