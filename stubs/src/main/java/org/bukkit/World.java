// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.World.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public interface World {
    String getName();
    Environment getEnvironment();
    Difficulty getDifficulty();
    Location getSpawnLocation();

    List<Player> getPlayers();
    List<Entity> getEntities();
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    boolean isChunkLoaded(int x, int z);
    void loadChunk(int x, int z);
    Chunk getChunkAt(int x, int z);
    int getMinHeight();
    int getMaxHeight();
    int getHighestBlockYAt(int x, int z);
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);

    Entity spawnEntity(Location location, EntityType type);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
    Item dropItem(Location location, ItemStack item);
    Item dropItemNaturally(Location location, ItemStack item);
    FallingBlock spawnFallingBlock(Location location, MaterialData data);
    FallingBlock spawnFallingBlock(Location location, BlockData data);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);

    boolean hasStorm();
    void setStorm(boolean storm);
    boolean isThundering();
    long getTime();
    void setTime(long time);
    long getFullTime();
    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks);
    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source);

    enum Environment { NORMAL, NETHER, THE_END, CUSTOM }
}
