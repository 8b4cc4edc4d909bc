// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.damage.DamageSource.
package org.bukkit.damage;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface DamageSource {
    DamageType getDamageType();
    Entity getCausingEntity();
    Entity getDirectEntity();
    /**
     * Builds the builder itself, unlike Bukkit, which asks the server for one.
     */
    static Builder builder(DamageType type) { return new standin.DamageSourceImpl.BuilderImpl(type); }

    interface Builder {
        Builder withCausingEntity(Entity entity);
        Builder withDirectEntity(Entity entity);
        Builder withDamageLocation(Location location);
        DamageSource build();
    }
}
