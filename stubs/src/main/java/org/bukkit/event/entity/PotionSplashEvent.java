// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;

/** A thrown splash potion breaks; each affected entity has an intensity from 0 to 1. */
public class PotionSplashEvent extends ProjectileHitEvent {
    private final Map<LivingEntity, Double> affectedEntities;

    public PotionSplashEvent(Projectile potion, Entity hitEntity, Block hitBlock, BlockFace hitFace,
                             Map<LivingEntity, Double> affectedEntities) {
        super(potion, hitEntity, hitBlock, hitFace);
        this.affectedEntities = affectedEntities;
    }

    public Collection<LivingEntity> getAffectedEntities() {
        return new ArrayList<>(affectedEntities.keySet());
    }

    public double getIntensity(LivingEntity entity) {
        Double d = affectedEntities.get(entity);
        return d == null ? 0.0 : d;
    }

    public void setIntensity(LivingEntity entity, double intensity) {
        if (intensity <= 0.0) {
            affectedEntities.remove(entity);
        } else {
            affectedEntities.put(entity, Math.min(intensity, 1.0));
        }
    }
}
