// A stand-in for the Minecraft server: a damage source and its builder.
package standin;

import org.bukkit.Location;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;

public record DamageSourceImpl(DamageType type, Entity causing, Entity direct, Location location) implements DamageSource {
    @Override public DamageType getDamageType() { return type; }
    @Override public Entity getCausingEntity() { return causing; }
    @Override public Entity getDirectEntity() { return direct; }
    @Override public String toString() { return type.toString(); }

    public static final class BuilderImpl implements DamageSource.Builder {
        private final DamageType type;
        private Entity causing;
        private Entity direct;
        private Location location;

        public BuilderImpl(DamageType type) { this.type = type; }
        @Override public Builder withCausingEntity(Entity e) { causing = e; return this; }
        @Override public Builder withDirectEntity(Entity e) { direct = e; return this; }
        @Override public Builder withDamageLocation(Location l) { location = l == null ? null : l.clone(); return this; }
        @Override public DamageSource build() {
            Entity c = causing;
            if (c == null && direct != null) c = direct;
            return new DamageSourceImpl(type, c, direct, location);
        }
    }
}
