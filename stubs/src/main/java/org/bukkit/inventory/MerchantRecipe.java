// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.MerchantRecipe.
package org.bukkit.inventory;

public class MerchantRecipe {
    private int specialPrice;

    public int getSpecialPrice() { return specialPrice; }
    public void setSpecialPrice(int specialPrice) { this.specialPrice = specialPrice; }
}
