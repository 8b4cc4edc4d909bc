// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.inventory.ItemStack.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    /** A copy of the meta (null for air), as in the Bukkit API. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new standin.ItemMetaImpl() : meta.clone();
    }
    /**
     * Always returns true here; Bukkit returns false when the meta does not suit the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) { this.meta = itemMeta == null ? null : itemMeta.clone(); return true; }
    public boolean isSimilar(ItemStack o) { return o != null && o.type == type && Objects.equals(o.meta, meta); }

    @Override public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            if (meta != null) c.meta = meta.clone();
            return c;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return type.hashCode() * 31 + amount + Objects.hashCode(meta); }
    /**
     * Prints e.g. DIRT x3 with name and lore appended; Bukkit prints the ItemStack{DIRT x 3} form.
     */
    @Override public String toString() {
        String name = meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "";
        String lore = meta != null && meta.getLore() != null ? " " + meta.getLore() : "";
        return type.name() + " x" + amount + name + lore;
    }
}
