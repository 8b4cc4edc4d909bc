// A stand-in for the Minecraft server: block states: a snapshot of a block; tile blocks keep an inventory and data in the world.
package standin;

import java.util.EnumSet;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Furnace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class StateImpl implements BlockState {
    static final Set<Material> CONTAINERS = EnumSet.of(Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL, Material.FURNACE,
            Material.BLAST_FURNACE, Material.SMOKER, Material.HOPPER, Material.DISPENSER, Material.DROPPER, Material.SHULKER_BOX);
    static final Set<Material> OTHER_TILES = EnumSet.of(Material.WHITE_BED, Material.RED_BED, Material.BLACK_BED, Material.BELL,
            Material.DAYLIGHT_DETECTOR, Material.COMMAND_BLOCK, Material.CHAIN_COMMAND_BLOCK, Material.COMPARATOR, Material.CAMPFIRE,
            Material.SOUL_CAMPFIRE, Material.CREEPER_HEAD, Material.ZOMBIE_HEAD, Material.SKELETON_SKULL,
            Material.WITHER_SKELETON_SKULL, Material.DRAGON_HEAD);

    /**
     * Only the listed materials count as tile blocks here. Other bed colours, coloured shulker
     * boxes, signs and the rest get a plain state with no persistent data, unlike the server,
     * where every block with a block entity gives a TileState.
     */
    static boolean isTile(Material m) { return CONTAINERS.contains(m) || OTHER_TILES.contains(m); }

    /** What a tile block keeps in the world. */
    static final class Tile {
        final Pdc pdc = new Pdc();
        InventoryImpl inventory;
        int cookTimeTotal = 200;
        short cookTime;

        Tile(Material m, BlockImpl at) {
            if (CONTAINERS.contains(m)) {
                inventory = new InventoryImpl(null, typeOf(m).getDefaultSize(), typeOf(m).getDefaultTitle(), typeOf(m));
                inventory.holderSource = () -> (org.bukkit.inventory.InventoryHolder) StateImpl.of(at);
            }
        }
    }

    static InventoryType typeOf(Material m) {
        return switch (m) {
            case FURNACE -> InventoryType.FURNACE;
            case BLAST_FURNACE -> InventoryType.BLAST_FURNACE;
            case SMOKER -> InventoryType.SMOKER;
            case HOPPER -> InventoryType.HOPPER;
            case DISPENSER, DROPPER -> InventoryType.DISPENSER;
            case BARREL -> InventoryType.BARREL;
            case SHULKER_BOX -> InventoryType.SHULKER_BOX;
            default -> InventoryType.CHEST;
        };
    }

    static StateImpl of(BlockImpl b) {
        WorldImpl w = (WorldImpl) b.getWorld();
        Tile t = w.tile(b.getX(), b.getY(), b.getZ());
        Material m = b.getType();
        if (t == null) return new StateImpl(b);
        if (m == Material.FURNACE || m == Material.BLAST_FURNACE || m == Material.SMOKER) return new FurnaceImpl(b, t);
        if (t.inventory != null) return new ContainerImpl(b, t);
        return new TileImpl(b, t);
    }

    protected final BlockImpl block;
    protected BlockData data;

    StateImpl(BlockImpl block) { this.block = block; this.data = block.getBlockData(); }

    @Override public Block getBlock() { return block; }
    @Override public World getWorld() { return block.getWorld(); }
    @Override public Location getLocation() { return block.getLocation(); }
    @Override public int getX() { return block.getX(); }
    @Override public int getY() { return block.getY(); }
    @Override public int getZ() { return block.getZ(); }
    @Override public Material getType() { return data.getMaterial(); }
    @Override public void setType(Material type) { data = type.createBlockData(); }
    @Override public BlockData getBlockData() { return data.clone(); }
    @Override public void setBlockData(BlockData d) { data = d.clone(); }
    @Override public boolean update() { return update(false, true); }
    @Override public boolean update(boolean force) { return update(force, true); }
    /**
     * applyPhysics is ignored here, whereas the server updates neighbouring blocks when it is
     * true.
     */
    @Override public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != data.getMaterial()) return false;
        if (!block.getBlockData().equals(data)) block.setBlockData(data);
        return true;
    }

    public static class TileImpl extends StateImpl implements TileState {
        protected final Tile tile;

        TileImpl(BlockImpl b, Tile t) { super(b); tile = t; }
        /**
         * Returns the container kept in the world, so changes take effect at once without
         * update(), unlike the server, where a state's container is written back only by update().
         */
        @Override public PersistentDataContainer getPersistentDataContainer() { return tile.pdc; }
    }

    public static class ContainerImpl extends TileImpl implements Container {
        ContainerImpl(BlockImpl b, Tile t) { super(b, t); }
        @Override public Inventory getInventory() { return tile.inventory; }
    }

    public static class FurnaceImpl extends ContainerImpl implements Furnace {
        private int cookTimeTotal;
        private short cookTime;

        FurnaceImpl(BlockImpl b, Tile t) {
            super(b, t);
            cookTimeTotal = t.cookTimeTotal; cookTime = t.cookTime;
        }
        @Override public void setCookTime(short v) { cookTime = v; }
        @Override public int getCookTimeTotal() { return cookTimeTotal; }
        @Override public void setCookTimeTotal(int v) { cookTimeTotal = v; }
        @Override public boolean update(boolean force, boolean applyPhysics) {
            if (!super.update(force, applyPhysics)) return false;
            Tile t = ((WorldImpl) getWorld()).tile(getX(), getY(), getZ());
            if (t != null) { t.cookTimeTotal = cookTimeTotal; t.cookTime = cookTime; }
            return true;
        }
    }
}
