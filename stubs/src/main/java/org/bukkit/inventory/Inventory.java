// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Declares only a subset of Bukkit's Inventory methods.
 */
public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    int first(Material material);
    boolean isEmpty();
    void clear();
    InventoryHolder getHolder();
    InventoryType getType();
}
