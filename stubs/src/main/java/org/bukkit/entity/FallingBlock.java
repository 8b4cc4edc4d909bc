// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.FallingBlock.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface FallingBlock extends Entity {
    BlockData getBlockData();
}
