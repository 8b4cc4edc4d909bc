// A stand-in for the Minecraft server: the trading window of a villager.
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;

public final class MerchantInventoryImpl extends InventoryImpl implements MerchantInventory {
    private final Merchant merchant;
    private int selected;

    public MerchantInventoryImpl(Merchant merchant) {
        super(merchant instanceof org.bukkit.inventory.InventoryHolder h ? h : null, 3, "Villager", InventoryType.MERCHANT);
        this.merchant = merchant;
    }

    @Override public Merchant getMerchant() { return merchant; }
    @Override public int getSelectedRecipeIndex() { return selected; }
    public void setSelectedRecipeIndex(int i) { selected = i; }
    @Override public MerchantRecipe getSelectedRecipe() { return merchant.getRecipeCount() == 0 ? null : merchant.getRecipe(selected); }
}
