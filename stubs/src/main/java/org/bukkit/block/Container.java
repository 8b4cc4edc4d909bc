// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.block.Container.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends TileState, InventoryHolder {
    Inventory getInventory();
}
