// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryBlockStartEvent extends BlockEvent {
    private final ItemStack source;

    public InventoryBlockStartEvent(Block block, ItemStack source) {
        super(block);
        this.source = source;
    }
}
