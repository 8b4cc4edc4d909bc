// A stand-in for the Minecraft server: the trading window of a villager.
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;

public final class MerchantInventoryImpl extends InventoryImpl implements MerchantInventory {
    private final Merchant merchant;

    public MerchantInventoryImpl(Merchant merchant) {
        super(merchant instanceof org.bukkit.inventory.InventoryHolder h ? h : null, 3, "Villager", InventoryType.MERCHANT);
        this.merchant = merchant;
    }

    @Override public Merchant getMerchant() { return merchant; }
}
