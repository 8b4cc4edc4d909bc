// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.command.ConsoleCommandSender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
