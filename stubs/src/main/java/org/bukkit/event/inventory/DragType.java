// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.inventory;

public enum DragType { SINGLE, EVEN }
