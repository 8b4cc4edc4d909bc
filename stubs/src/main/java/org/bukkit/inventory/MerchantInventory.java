// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.MerchantInventory.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
    Merchant getMerchant();
}
