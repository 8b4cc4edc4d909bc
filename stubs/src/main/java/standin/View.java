// A stand-in for the Minecraft server: an open inventory window: the top inventory and the player's own below it, with raw slot numbers.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Raw slots: the top inventory first, then the player's storage 9-35, then the hotbar 0-8. The player's own view
 * (top = 5-slot CRAFTING) follows the client: 0 result, 1-4 crafting, 5-8 armour (39..36), 9-35, 36-44 hotbar, 45 off hand.
 */
public final class View implements InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public View(Inventory top, Inventory bottom, HumanEntity player) { this.top = top; this.bottom = bottom; this.player = player; }

    private boolean own() { return top.getType() == InventoryType.CRAFTING; }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return bottom; }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public String getTitle() { return top instanceof InventoryImpl i ? i.getTitle() : top.getType().getDefaultTitle(); }
    @Override public InventoryType getType() { return top.getType(); }
    @Override public int countSlots() { return own() ? 46 : top.getSize() + 36; }
    @Override public Inventory getInventory(int raw) {
        if (raw < 0 || raw >= countSlots()) return null;
        if (own()) return raw < 5 ? top : bottom;
        return raw < top.getSize() ? top : bottom;
    }
    @Override public int convertSlot(int raw) {
        if (own()) {
            if (raw < 5) return raw;
            if (raw <= 8) return 39 - (raw - 5);
            if (raw <= 35) return raw;
            if (raw <= 44) return raw - 36;
            return 40;
        }
        if (raw < top.getSize()) return raw;
        int b = raw - top.getSize();
        return b < 27 ? b + 9 : b - 27;
    }
    @Override public SlotType getSlotType(int raw) {
        if (raw < 0 || raw >= countSlots()) return SlotType.OUTSIDE;
        if (own()) {
            if (raw == 0) return SlotType.RESULT;
            if (raw < 5) return SlotType.CRAFTING;
            if (raw <= 8) return SlotType.ARMOR;
            if (raw >= 36 && raw <= 44) return SlotType.QUICKBAR;
            return SlotType.CONTAINER;
        }
        if (raw < top.getSize()) {
            switch (top.getType()) {
                case FURNACE, BLAST_FURNACE, SMOKER: return raw == 0 ? SlotType.CRAFTING : raw == 1 ? SlotType.FUEL : SlotType.RESULT;
                case MERCHANT: return raw == 2 ? SlotType.RESULT : SlotType.CRAFTING;
                // Any other top inventory reports every slot as CONTAINER, so a crafting table's
                // result and grid slots are not RESULT and CRAFTING as they are on the server.
                default: return SlotType.CONTAINER;
            }
        }
        return raw - top.getSize() >= 27 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }
    @Override public ItemStack getItem(int raw) { Inventory i = getInventory(raw); return i == null ? null : i.getItem(convertSlot(raw)); }
    @Override public void setItem(int raw, ItemStack item) { Inventory i = getInventory(raw); if (i != null) i.setItem(convertSlot(raw), item); }
    @Override public void close() { player.closeInventory(); }
}
