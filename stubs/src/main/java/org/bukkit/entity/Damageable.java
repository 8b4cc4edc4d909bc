// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.Damageable.
package org.bukkit.entity;

import org.bukkit.damage.DamageSource;

public interface Damageable extends Entity {
    void damage(double amount);
    void damage(double amount, Entity source);
    void damage(double amount, DamageSource damageSource);
    double getHealth();
    void setHealth(double health);
    @Deprecated double getMaxHealth();
    double getAbsorptionAmount();
}
