// A stand-in for the Minecraft server: an inventory: a row of slots (empty slots hold null).
package standin;

import java.util.HashMap;
import java.util.function.Supplier;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** setItem stores a copy; getItem hands out the stored stack, so changing it changes the inventory. */
public class InventoryImpl implements Inventory {
    protected final ItemStack[] items;
    InventoryHolder holder;
    Supplier<InventoryHolder> holderSource;
    final String title;
    final InventoryType type;

    public InventoryImpl(InventoryHolder holder, int size, String title) { this(holder, size, title, InventoryType.CHEST); }
    public InventoryImpl(InventoryHolder holder, int size, String title, InventoryType type) {
        if (type == InventoryType.CHEST && (size % 9 != 0 || size < 9 || size > 54)) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
        this.type = type;
    }

    /** Called after a slot changed. */
    protected void changed(int slot) { }
    /** Called after many slots changed. */
    protected void changedAll() { }
    /** The slots addItem fills. */
    protected int storageSize() { return items.length; }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
        changed(index);
    }
    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack s = add[i];
            // Null items are skipped here, while the server rejects a null item with
            // IllegalArgumentException.
            if (s == null || s.getType().isAir()) continue;
            int amount = s.getAmount();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                ItemStack have = items[slot];
                if (have != null && have.isSimilar(s) && have.getAmount() < have.getMaxStackSize()) {
                    int put = Math.min(amount, have.getMaxStackSize() - have.getAmount());
                    have.setAmount(have.getAmount() + put);
                    amount -= put;
                    changed(slot);
                }
            }
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack put = s.clone();
                    put.setAmount(Math.min(amount, s.getMaxStackSize()));
                    amount -= put.getAmount();
                    items[slot] = put;
                    changed(slot);
                }
            }
            if (amount > 0) { ItemStack rest = s.clone(); rest.setAmount(amount); left.put(i, rest); }
        }
        return left;
    }
    @Override public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            ItemStack s = remove[i];
            int amount = s.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack have = items[slot];
                if (have == null || !have.isSimilar(s)) continue;
                int take = Math.min(amount, have.getAmount());
                have.setAmount(have.getAmount() - take);
                amount -= take;
                if (have.getAmount() <= 0) items[slot] = null;
                changed(slot);
            }
            if (amount > 0) { ItemStack rest = s.clone(); rest.setAmount(amount); left.put(i, rest); }
        }
        return left;
    }
    @Override public ItemStack[] getContents() { return items.clone(); }
    @Override public int first(Material m) {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == m) return i;
        return -1;
    }
    @Override public boolean isEmpty() {
        for (ItemStack s : items) if (s != null) return false;
        return true;
    }
    @Override public void clear() { java.util.Arrays.fill(items, null); changedAll(); }
    @Override public InventoryHolder getHolder() { return holder != null ? holder : holderSource != null ? holderSource.get() : null; }
    @Override public InventoryType getType() { return type; }

    /** One line: the non-empty slots. */
    public String describe() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.length; i++) if (items[i] != null) b.append(b.length() == 0 ? "" : ", ").append(i).append('=').append(items[i]);
        return b.length() == 0 ? "empty" : b.toString();
    }
}
