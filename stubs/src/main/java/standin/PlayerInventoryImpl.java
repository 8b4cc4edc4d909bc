// A stand-in for the Minecraft server: a player's inventory (one per player): hotbar 0-8, storage 9-35, armour 36-39, off hand 40.
package standin;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Tells the client (PacketBridge.slot / inventory / equipment) about every change. */
public final class PlayerInventoryImpl extends InventoryImpl implements PlayerInventory, EntityEquipment {
    private final PlayerImpl player;
    private int held;

    PlayerInventoryImpl(PlayerImpl player) {
        super(player, 41, "Player", InventoryType.PLAYER);
        this.player = player;
    }

    @Override protected int storageSize() { return 36; }
    @Override protected void changed(int slot) {
        if (!player.isOnline()) return;
        PacketBridge.slot(player, slot);
    }
    @Override protected void changedAll() {
        if (!player.isOnline()) return;
        PacketBridge.inventory(player);
    }

    static int slotOf(EquipmentSlot s, int held) {
        return switch (s) {
            case HAND -> held; case OFF_HAND -> 40; case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD, BODY -> 39;
        };
    }
    private static ItemStack orAir(ItemStack s) { return s == null ? new ItemStack(Material.AIR, 0) : s; }

    @Override public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    @Override public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    @Override public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    @Override public int getHeldItemSlot() { return held; }
    @Override public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
        if (player.isOnline()) PacketBridge.equipment(player);
    }
    @Override public void setItem(EquipmentSlot slot, ItemStack item) { setItem(slotOf(slot, held), item); }
    @Override public ItemStack getItem(EquipmentSlot slot) { return orAir(getItem(slotOf(slot, held))); }
    @Override public ItemStack getHelmet() { return getItem(39); }
    @Override public void setHelmet(ItemStack item) { setItem(39, item); }
    @Override public ItemStack getChestplate() { return getItem(38); }
    @Override public ItemStack getLeggings() { return getItem(37); }
    @Override public ItemStack getBoots() { return getItem(36); }
    @Override public HumanEntity getHolder() { return player; }
}
