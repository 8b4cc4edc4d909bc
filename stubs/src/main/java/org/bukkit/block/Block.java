// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.block.Block.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface Block {
    World getWorld();
    Chunk getChunk();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    void setBlockData(BlockData data, boolean applyPhysics);
    BlockState getState();
    Block getRelative(BlockFace face);
    Block getRelative(BlockFace face, int distance);
    Block getRelative(int modX, int modY, int modZ);
    boolean isPassable();
    boolean isLiquid();
    boolean isEmpty();
    boolean isSolid();
    byte getLightLevel();
    byte getLightFromSky();
    byte getLightFromBlocks();
    boolean breakNaturally();
    boolean breakNaturally(ItemStack tool);
    Collection<ItemStack> getDrops();
    Collection<ItemStack> getDrops(ItemStack tool);
    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
}
