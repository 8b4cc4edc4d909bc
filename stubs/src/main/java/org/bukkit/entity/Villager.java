// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Villager.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;

public interface Villager extends Creature, Merchant, InventoryHolder {
}
