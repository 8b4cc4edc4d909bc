// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

/** Fired when a living entity would die; cancelled from the start when it holds no totem. */
public class EntityResurrectEvent extends EntityEvent implements Cancellable {
    private final EquipmentSlot hand;

    public EntityResurrectEvent(LivingEntity what) {
        this(what, null);
    }

    public EntityResurrectEvent(LivingEntity what, EquipmentSlot hand) {
        super(what);
        this.hand = hand;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    /** The hand holding the totem, or null when there is none. */
    public EquipmentSlot getHand() {
        return hand;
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
