// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.Merchant.
package org.bukkit.inventory;

import java.util.List;

public interface Merchant {
    List<MerchantRecipe> getRecipes();
}
