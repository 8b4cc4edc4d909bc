// A stand-in for the Minecraft server: what a mob wears and holds.
package standin;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class EquipmentImpl implements EntityEquipment {
    private final LivingImpl owner;
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    EquipmentImpl(LivingImpl owner) { this.owner = owner; }

    @Override public void setItem(EquipmentSlot slot, ItemStack item) {
        if (item == null || item.getType().isAir()) slots.remove(slot); else slots.put(slot, item.clone());
        if (owner.valid) PacketBridge.equipment(owner);
    }
    /**
     * This returns the stored stack itself, so changing it changes what the mob holds, while the
     * server hands out a copy.
     */
    @Override public ItemStack getItem(EquipmentSlot slot) { ItemStack s = slots.get(slot); return s == null ? new ItemStack(Material.AIR, 0) : s; }
    @Override public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    @Override public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    @Override public void setItemInOffHand(ItemStack item) { setItem(EquipmentSlot.OFF_HAND, item); }
    /**
     * An empty slot gives null, while the server gives an air stack.
     */
    @Override public ItemStack getHelmet() { return slots.get(EquipmentSlot.HEAD); }
    @Override public void setHelmet(ItemStack item) { setItem(EquipmentSlot.HEAD, item); }
    @Override public ItemStack getChestplate() { return slots.get(EquipmentSlot.CHEST); }
    @Override public ItemStack getLeggings() { return slots.get(EquipmentSlot.LEGS); }
    @Override public ItemStack getBoots() { return slots.get(EquipmentSlot.FEET); }
}
