// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.MerchantRecipe.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private int uses;
    private int maxUses;
    private int specialPrice;

    public MerchantRecipe(ItemStack result, int maxUses) { this.result = result; this.maxUses = maxUses; }

    public ItemStack getResult() { return result; }
    public void addIngredient(ItemStack item) { ingredients.add(item.clone()); }
    public List<ItemStack> getIngredients() { return new ArrayList<>(ingredients); }
    public void setIngredients(List<ItemStack> items) { ingredients.clear(); items.forEach(this::addIngredient); }
    public int getUses() { return uses; }
    public void setUses(int uses) { this.uses = uses; }
    public int getMaxUses() { return maxUses; }
    public void setMaxUses(int maxUses) { this.maxUses = maxUses; }
    public int getSpecialPrice() { return specialPrice; }
    public void setSpecialPrice(int specialPrice) { this.specialPrice = specialPrice; }
    /** The first ingredient with the special price applied (at least 1). */
    public ItemStack getAdjustedIngredient1() {
        if (ingredients.isEmpty()) return null;
        ItemStack first = ingredients.get(0).clone();
        first.setAmount(Math.max(1, Math.min(first.getMaxStackSize(), first.getAmount() + specialPrice)));
        return first;
    }
}
