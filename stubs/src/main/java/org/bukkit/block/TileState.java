// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.block.TileState.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataHolder;

public interface TileState extends BlockState, PersistentDataHolder {
}
