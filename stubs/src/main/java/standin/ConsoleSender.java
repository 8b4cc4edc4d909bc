// A stand-in for the Minecraft server: the server console as a command sender.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** Messages to the console are printed as {@code CONSOLE> text}. */
public final class ConsoleSender implements ConsoleCommandSender {
    @Override public void sendMessage(String message) { Out.perceive("CONSOLE", Text.plain(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return Loader.hasPermission(this, name); }
    @Override public boolean isOp() { return true; }
    @Override public Server getServer() { return Bukkit.getServer(); }
}
