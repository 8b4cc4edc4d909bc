// A stand-in for the Minecraft server: a plain in-memory version of the Bukkit event API.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    /** The BASE damage: the stand-in applies no armour or other modifiers. */
    private double damage;
    private final DamageCause cause;
    private final DamageSource damageSource;

    public EntityDamageEvent(Entity damagee, DamageCause cause, DamageSource damageSource, double damage) {
        super(damagee);
        this.cause = cause;
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /**
     * Only BASE is applicable here, so getDamage(ARMOR) gives 0.0 and setDamage(ARMOR, x) throws.
     * In Bukkit, every modifier the server passes in is applicable.
     */
    public boolean isApplicable(DamageModifier type) {
        return type == DamageModifier.BASE;
    }

    public double getDamage(DamageModifier type) {
        return isApplicable(type) ? damage : 0.0;
    }

    public void setDamage(DamageModifier type, double damage) {
        if (!isApplicable(type)) {
            throw new UnsupportedOperationException(type + " is not applicable to " + getEntity());
        }
        this.damage = damage;
    }

    /** The damage after every modifier (only BASE here), never below zero. */
    public double getFinalDamage() {
        return Math.max(0.0, damage);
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

    public enum DamageModifier { BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, LAVA,
        DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC,
        WITHER, FALLING_BLOCK, THORNS, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CRAMMING, FREEZE, KILL
    }
}
