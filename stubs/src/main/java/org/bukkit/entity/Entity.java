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
    void remove();
    boolean teleport(Location location);
    List<Entity> getNearbyEntities(double x, double y, double z);
    int getTicksLived();
    int getFireTicks();
    void setFireTicks(int ticks);
    boolean hasGravity();
    void setGravity(boolean gravity);
    float getFallDistance();
    void setFallDistance(float distance);
    boolean isInvulnerable();
    boolean isInsideVehicle();
    boolean isGlowing();
    String getCustomName();
    void setCustomName(String name);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean flag);
    double getHeight();
}
