// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.command.CommandSender.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
    Server getServer();
}
