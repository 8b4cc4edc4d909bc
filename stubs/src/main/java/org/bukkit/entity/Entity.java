// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Entity.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

/** Equal by entity id. getLocation() hands out a fresh copy. */
public interface Entity extends CommandSender, PersistentDataHolder {
    Location getLocation();
    World getWorld();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    boolean isValid();
    boolean isDead();
    boolean isOnGround();
    boolean isInWater();
    void remove();
    boolean teleport(Location location);
    boolean teleport(Entity destination);
    List<Entity> getNearbyEntities(double x, double y, double z);
    int getTicksLived();
    void setTicksLived(int ticks);
    int getFireTicks();
    void setFireTicks(int ticks);
    int getMaxFireTicks();
    boolean hasGravity();
    void setGravity(boolean gravity);
    float getFallDistance();
    void setFallDistance(float distance);
    boolean isInvulnerable();
    void setInvulnerable(boolean flag);
    boolean isInsideVehicle();
    boolean isSilent();
    void setSilent(boolean flag);
    boolean isGlowing();
    void setGlowing(boolean flag);
    String getCustomName();
    void setCustomName(String name);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean flag);
    double getHeight();
    double getWidth();
}
