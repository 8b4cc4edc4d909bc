// A stand-in for the Minecraft server: a block: a position in the world (equal by world and coordinates).
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public final class BlockImpl implements Block {
    private final WorldImpl world;
    private final int x, y, z;

    BlockImpl(WorldImpl world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    @Override public World getWorld() { return world; }
    @Override public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return world.typeAt(x, y, z); }
    @Override public void setType(Material type) { setType(type, true); }
    /**
     * applyPhysics is ignored and no neighbour updates run, while the server applies physics to
     * neighbours when the flag is true.
     */
    @Override public void setType(Material type, boolean applyPhysics) { world.set(x, y, z, BlockDataImpl.of(type)); }
    @Override public BlockData getBlockData() { return world.dataAt(x, y, z).clone(); }
    @Override public void setBlockData(BlockData data) { setBlockData(data, true); }
    @Override public void setBlockData(BlockData data, boolean applyPhysics) { world.set(x, y, z, ((BlockDataImpl) data).clone()); }
    @Override public BlockState getState() { return StateImpl.of(this); }
    @Override public Block getRelative(BlockFace f) { return getRelative(f, 1); }
    @Override public Block getRelative(BlockFace f, int d) { return getRelative(f.getModX() * d, f.getModY() * d, f.getModZ() * d); }
    @Override public Block getRelative(int dx, int dy, int dz) { return new BlockImpl(world, x + dx, y + dy, z + dz); }
    @Override public boolean isPassable() { return !getType().isSolid(); }
    @Override public boolean isLiquid() { Material m = getType(); return m == Material.WATER || m == Material.LAVA; }
    @Override public boolean isEmpty() { return getType().isAir(); }
    @Override public boolean isSolid() { return getType().isSolid(); }
    @Override public byte getLightFromBlocks() { return (byte) world.blockLight(x, y, z); }
    @Override public byte getLightFromSky() { return (byte) world.skyLight(x, y, z); }
    @Override public byte getLightLevel() {
        int sky = world.skyLight(x, y, z);
        if (!world.isDay()) sky = Math.max(0, sky - 11);
        return (byte) Math.max(sky, world.blockLight(x, y, z));
    }
    @Override public boolean breakNaturally() { return breakNaturally(null); }
    @Override public boolean breakNaturally(ItemStack tool) {
        if (isEmpty() || isLiquid()) return false;
        Collection<ItemStack> drops = getDrops(tool);
        StateImpl.Tile tile = world.tile(x, y, z);
        if (tile != null && tile.inventory != null) for (ItemStack s : tile.inventory.getContents()) if (s != null) drops.add(s);
        setType(Material.AIR);
        Location at = new Location(world, x + 0.5, y + 0.5, z + 0.5);
        for (ItemStack s : drops) world.dropItemNaturally(at, s);
        return true;
    }
    @Override public Collection<ItemStack> getDrops() { return getDrops(null); }
    @Override public Collection<ItemStack> getDrops(ItemStack tool) { return getDrops(tool, null); }
    /**
     * The tool and entity are ignored, while the server gives nothing when the tool is not suited
     * to the block and applies enchantments such as Silk Touch.
     */
    @Override public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        List<ItemStack> out = new ArrayList<>();
        Material m = switch (getType()) {
            case STONE -> Material.COBBLESTONE;
            case GRASS_BLOCK -> Material.DIRT;
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> Material.DIAMOND;
            case COAL_ORE -> Material.COAL;
            case BEDROCK, GLASS, GLASS_PANE, FIRE, SOUL_FIRE, SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN -> null;
            default -> getType();
        };
        if (m != null && !m.isAir() && m.isItem() && !m.name().endsWith("LEAVES")) out.add(new ItemStack(m));
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockImpl b && b.world.equals(world) && b.x == x && b.y == y && b.z == z;
    }
    @Override public int hashCode() { return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z; }
    @Override public String toString() { return "Block{" + getType() + " at " + x + "," + y + "," + z + "}"; }
}
