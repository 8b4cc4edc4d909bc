// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.inventory;

/**
 * Only a subset of Bukkit's constants; types such as DROPPER, BREWING or ENCHANTING are absent
 * here.
 */
public enum InventoryType {
    CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), FURNACE(3, "Furnace"), WORKBENCH(10, "Crafting"),
    CRAFTING(5, "Crafting"), PLAYER(41, "Player"), MERCHANT(3, "Villager"), ENDER_CHEST(27, "Ender Chest"),
    HOPPER(5, "Item Hopper"), BARREL(27, "Barrel"), SHULKER_BOX(27, "Shulker Box"),
    BLAST_FURNACE(3, "Blast Furnace"), SMOKER(3, "Smoker"), ANVIL(3, "Repairing"), CREATIVE(9, "Creative");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }

    public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }
}
