// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.InventoryView.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Declares a subset of Bukkit's InventoryView; getCursor and setCursor, for one, are absent.
 */
public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();
    ItemStack getItem(int rawSlot);
    void setItem(int rawSlot, ItemStack item);
    Inventory getInventory(int rawSlot);
    int countSlots();
    int convertSlot(int rawSlot);
    InventoryType.SlotType getSlotType(int rawSlot);
    InventoryType getType();
    void close();
}
