// A stand-in for the Minecraft server: block data as a plain value (a material, and lit for lightable blocks).
package standin;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;

public class BlockDataImpl implements BlockData {
    private static final Set<Material> LIGHTABLE = EnumSet.of(Material.CAMPFIRE, Material.SOUL_CAMPFIRE, Material.FURNACE,
            Material.BLAST_FURNACE, Material.SMOKER, Material.CANDLE, Material.WHITE_CANDLE, Material.RED_CANDLE,
            Material.BLACK_CANDLE, Material.REDSTONE_TORCH, Material.REDSTONE_WALL_TORCH, Material.REDSTONE_ORE);

    protected final Material material;

    protected BlockDataImpl(Material material) { this.material = material; }

    public static BlockDataImpl of(Material m) {
        if (!m.isBlock()) throw new IllegalArgumentException(m + " is not a block");
        if (LIGHTABLE.contains(m)) return new Lit(m, m == Material.CAMPFIRE || m == Material.SOUL_CAMPFIRE || m.name().contains("TORCH"));
        return new BlockDataImpl(m);
    }

    @Override public Material getMaterial() { return material; }
    @Override public String getAsString() { return "minecraft:" + material.name().toLowerCase(Locale.ROOT); }
    @Override public BlockDataImpl clone() { return new BlockDataImpl(material); }
    @Override public boolean equals(Object o) { return o instanceof BlockDataImpl d && d.getAsString().equals(getAsString()); }
    @Override public int hashCode() { return getAsString().hashCode(); }
    @Override public String toString() { return getAsString(); }

    /** How much light the block gives off. */
    public int emission() {
        return switch (material) {
            case GLOWSTONE, SEA_LANTERN, LANTERN, JACK_O_LANTERN, LAVA, FIRE -> 15;
            case TORCH, WALL_TORCH -> 14;
            case SOUL_TORCH, SOUL_WALL_TORCH, SOUL_FIRE -> 10;
            case MAGMA_BLOCK -> 3;
            default -> 0;
        };
    }

    public static final class Lit extends BlockDataImpl implements Lightable {
        private boolean lit;

        Lit(Material m, boolean lit) { super(m); this.lit = lit; }
        @Override public boolean isLit() { return lit; }
        @Override public void setLit(boolean lit) { this.lit = lit; }
        /**
         * Only the lit property is written here, while the server's string lists every state
         * property of the block, such as a furnace's facing.
         */
        @Override public String getAsString() { return super.getAsString() + "[lit=" + lit + "]"; }
        @Override public Lit clone() { return new Lit(material, lit); }
        @Override public int emission() {
            if (!lit) return 0;
            return switch (material) {
                case CAMPFIRE -> 15; case SOUL_CAMPFIRE -> 10; case FURNACE, BLAST_FURNACE, SMOKER -> 13;
                // A lit candle gives 3 here whatever the candle count, while in the game each
                // candle in the block adds 3, up to 12.
                case REDSTONE_TORCH, REDSTONE_WALL_TORCH -> 7; case REDSTONE_ORE -> 9; default -> 3;
            };
        }
    }
}
