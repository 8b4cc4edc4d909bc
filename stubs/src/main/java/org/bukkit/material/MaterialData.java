// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.material.MaterialData.
package org.bukkit.material;

import org.bukkit.Material;

/** The old (deprecated) block data of the Bukkit API. */
@Deprecated
public class MaterialData implements Cloneable {
    private final Material type;

    public MaterialData(Material type) { this.type = type; }

    public Material getItemType() { return type; }
    @Override public MaterialData clone() {
        try { return (MaterialData) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public String toString() { return type.name(); }
}
