// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/** A lingering-potion cloud applies its effects to the entities in this (mutable) list. */
public class AreaEffectCloudApplyEvent extends EntityEvent implements Cancellable {
    private final List<LivingEntity> affectedEntities;

    public AreaEffectCloudApplyEvent(Entity entity, List<LivingEntity> affectedEntities) {
        super(entity);
        this.affectedEntities = affectedEntities;
    }

    public List<LivingEntity> getAffectedEntities() {
        return affectedEntities;
    }

    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
