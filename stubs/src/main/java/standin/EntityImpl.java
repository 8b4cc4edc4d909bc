// A stand-in for the Minecraft server: an entity: id, position, velocity, simple motion, persistent data, removal.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Equal by entity id. Motion each tick: position += velocity, gravity, landing on the first solid block, friction. */
public abstract class EntityImpl implements Entity {
    final int id = Ids.next();
    final UUID uuid;
    final EntityType type;
    WorldImpl world;
    double x, y, z;
    float yaw, pitch;
    Vector velocity = new Vector();
    boolean onGround;
    boolean valid;
    boolean dead;
    boolean gravity = true;
    int fireTicks;
    float fallDistance;
    int ticksLived;
    boolean customNameVisible;
    String customName;
    final Pdc pdc = new Pdc();

    EntityImpl(WorldImpl world, Location at, EntityType type) {
        this(world, at, type, UUID.randomUUID());
    }

    EntityImpl(WorldImpl world, Location at, EntityType type, UUID uuid) {
        this.world = world;
        this.type = type;
        this.uuid = uuid;
        put(at);
    }

    /** Moves the entity without further events, standing on the ground if there is ground just below. */
    void put(Location at) {
        place(at);
        onGround = isSolidAt(x, y - 0.01, z) && y - Math.floor(y) < 0.01;
    }

    void place(Location at) { x = at.getX(); y = at.getY(); z = at.getZ(); yaw = at.getYaw(); pitch = at.getPitch(); }

    boolean isSolidAt(double px, double py, double pz) {
        return world.typeAt((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz)).isSolid();
    }

    // ---- Entity ----
    @Override public Location getLocation() { return new Location(world, x, y, z, yaw, pitch); }
    @Override public World getWorld() { return world; }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector v) {
        v.checkFinite();
        velocity = v.clone();
        if (v.getY() > 0) onGround = false;
        if (valid) PacketBridge.velocity(this);
    }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public int getEntityId() { return id; }
    @Override public EntityType getType() { return type; }
    @Override public boolean isValid() { return valid && !dead; }
    @Override public boolean isDead() { return dead || !valid; }
    @Override public boolean isOnGround() { return onGround; }
    @Override public void remove() {
        if (!valid) { dead = true; return; } // removed before being added: never added
        valid = false;
        world.entities.remove(this);
        PacketBridge.destroyed(this);
    }
    /**
     * This always succeeds, while the server returns false for a removed entity or one carrying
     * passengers.
     */
    @Override public boolean teleport(Location l) {
        if (l.getWorld() != null && l.getWorld() != world) {
            if (valid) { world.entities.remove(this); ((WorldImpl) l.getWorld()).entities.add(this); }
            world = (WorldImpl) l.getWorld();
        }
        place(l);
        fallDistance = 0;
        return true;
    }
    @Override public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        List<Entity> out = new ArrayList<>(world.getNearbyEntities(getLocation(), dx, dy, dz));
        out.remove(this);
        return out;
    }
    @Override public int getTicksLived() { return ticksLived; }
    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int t) { fireTicks = t; if (valid) PacketBridge.metadata(this); }
    @Override public boolean hasGravity() { return gravity; }
    @Override public void setGravity(boolean g) { gravity = g; }
    @Override public float getFallDistance() { return fallDistance; }
    @Override public void setFallDistance(float d) { fallDistance = d; }
    /**
     * This is always false here, while the server reports the entity's invulnerable flag.
     */
    @Override public boolean isInvulnerable() { return false; }
    /**
     * This is always false here, while the server gives true while the entity rides another.
     */
    @Override public boolean isInsideVehicle() { return false; }
    /**
     * This is always false here, while the server reports the entity's glowing flag.
     */
    @Override public boolean isGlowing() { return false; }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String n) { customName = n; if (valid) PacketBridge.metadata(this); }
    @Override public boolean isCustomNameVisible() { return customNameVisible; }
    @Override public void setCustomNameVisible(boolean f) { customNameVisible = f; }
    @Override public double getHeight() { return Spawner.height(type); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    // ---- CommandSender ----
    @Override public void sendMessage(String message) { }
    @Override public String getName() {
        if (customName != null) return customName;
        // Only the first letter is capitalised, so CAVE_SPIDER gives "Cave spider", while the
        // game's English name is "Cave Spider".
        String n = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    @Override public boolean hasPermission(String name) { return Loader.hasPermission(this, name); }
    @Override public boolean isOp() { return false; }
    @Override public Server getServer() { return Bukkit.getServer(); }

    // ---- ticking ----
    /** Gravity pull per tick and drag (0.98 keeps 98%). */
    double gravityPull() { return 0.08; }

    void tick() {
        ticksLived++;
        if (fireTicks > 0) fireTicks--;
        move();
        if (valid && y < world.getMinHeight() - 64) belowWorld();
    }

    void belowWorld() { remove(); }

    /** Moves by the velocity: walls stop sideways motion, the first solid block below stops a fall. */
    void move() {
        boolean supported = isSolidAt(x, y - 1e-6, z);
        if (velocity.isZero() && (supported || !gravity)) { onGround = supported; return; }
        double nx = x + velocity.getX(), ny = y + velocity.getY(), nz = z + velocity.getZ();
        // Walls are tested at one point, the feet plus 0.01, not against a bounding box as in the
        // game.
        if (isSolidAt(nx, y + 0.01, nz)) { nx = x; nz = z; velocity.setX(0).setZ(0); hitWall(); }
        boolean landed = false;
        if (velocity.getY() <= 0) {
            for (int by = (int) Math.floor(y - 1e-6); by >= (int) Math.floor(ny - 1e-6); by--) {
                if (isSolidAt(nx, by, nz)) { ny = by + 1; landed = true; break; }
            }
        } else if (isSolidAt(nx, ny + getHeight(), nz)) {
            ny = y;
            velocity.setY(0);
        }
        double dy = ny - y;
        Location from = getLocation();
        x = nx; y = ny; z = nz;
        if (dy < 0) fallDistance -= (float) dy;
        if (!moved(from)) return;
        if (landed) {
            velocity.setY(0);
            boolean was = onGround;
            onGround = true;
            if (!was) land(fallDistance);
            fallDistance = 0;
        } else {
            onGround = false;
            if (gravity) velocity.setY((velocity.getY() - gravityPull()) * 0.98);
        }
        double friction = onGround ? 0.546 : 0.91;
        velocity.setX(velocity.getX() * friction).setZ(velocity.getZ() * friction);
        if (Math.abs(velocity.getX()) < 0.003) velocity.setX(0);
        if (Math.abs(velocity.getZ()) < 0.003) velocity.setZ(0);
    }

    /** After a motion step; false puts it back (players: a cancelled PlayerMoveEvent). */
    boolean moved(Location from) { return true; }
    /** Touched the ground after falling this far. */
    void land(float distance) { }
    void hitWall() { }

    @Override public boolean equals(Object o) { return o instanceof EntityImpl e && e.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return getName() + "#" + id; }
}
