// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A furnace starts cooking {@code source}; it takes {@code totalCookTime} ticks. */
public class FurnaceStartSmeltEvent extends InventoryBlockStartEvent {
    private int cookingTime;

    public FurnaceStartSmeltEvent(Block furnace, ItemStack source, int totalCookTime) {
        super(furnace, source);
        this.cookingTime = totalCookTime;
    }

    public int getTotalCookTime() {
        return cookingTime;
    }

    public void setTotalCookTime(int cookTime) {
        this.cookingTime = cookTime;
    }
}
