// A stand-in for the Minecraft server: item meta (display name, lore, flags, persistent data).
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Item meta whose clone shares this meta's persistent data container and whose equality ignores
 * that container, unlike a server's item meta, which copies the container on clone and compares it
 * in equals.
 */
public final class ItemMetaImpl implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Pdc pdc = new Pdc();

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    @Override public ItemMetaImpl clone() {
        ItemMetaImpl c = new ItemMetaImpl();
        c.displayName = displayName;
        c.lore = lore == null ? null : new ArrayList<>(lore);
        c.flags = EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
        c.pdc = pdc;
        return c;
    }
    @Override public boolean equals(Object o) {
        return o instanceof ItemMetaImpl m && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore) && m.flags.equals(flags);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, flags); }
}
