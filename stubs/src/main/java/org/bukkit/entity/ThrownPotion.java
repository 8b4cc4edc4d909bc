// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.ThrownPotion.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrownPotion extends Projectile {
    ItemStack getItem();
    void setItem(ItemStack item);
}
