// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package io.github.retrooper.packetevents.util;

import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.item.type.ItemTypes;

/** Converts stand-in (Bukkit) objects to packet objects. */
public final class SpigotConversionUtil {
    private SpigotConversionUtil() {
    }

    /** Null or air gives the empty stack. */
    public static ItemStack fromBukkitItemStack(org.bukkit.inventory.ItemStack stack) {
        if (stack == null || stack.getType() == null || stack.getType().isAir() || stack.getAmount() <= 0) {
            return ItemStack.EMPTY;
        }
        return ItemStack.builder().type(ItemTypes.getByName(stack.getType().name())).amount(stack.getAmount()).build();
    }
}
