// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.block.Furnace.
package org.bukkit.block;

public interface Furnace extends Container {
    void setCookTime(short cookTime);
    int getCookTimeTotal();
    void setCookTimeTotal(int cookTimeTotal);
}
