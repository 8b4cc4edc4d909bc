// A stand-in for the Minecraft server: a flat world (the server holds two, world and world_nether): blocks in a map, entities, weather, time, explosions, particles, sounds.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.Chunk;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.util.Vector;

/**
 * Layout: bedrock at y=-64, stone at -63, dirt at -62, grass at -61, air above; players stand at y=-60.
 * Only changed blocks are stored. Every chunk is loaded.
 */
public final class WorldImpl implements World {
    public static final int GROUND = -61;

    record Pos(int x, int y, int z) { }

    private final String name;
    private final Environment environment;
    private final UUID uid;
    private final Map<Pos, BlockDataImpl> changed = new HashMap<>();
    final Map<Pos, StateImpl.Tile> tiles = new HashMap<>();
    final List<EntityImpl> entities = new ArrayList<>();
    private final Random random = new Random(1);
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean storm, thunder;
    private long fullTime = 1000;

    WorldImpl(String name, Environment environment) { this.name = name; this.environment = environment; this.uid = UUID.nameUUIDFromBytes(name.getBytes()); }

    // ---- blocks ----
    static Material base(int y) {
        if (y == -64) return Material.BEDROCK;
        if (y == -63) return Material.STONE;
        if (y == -62) return Material.DIRT;
        if (y == GROUND) return Material.GRASS_BLOCK;
        return Material.AIR;
    }

    BlockDataImpl dataAt(int x, int y, int z) {
        BlockDataImpl d = changed.get(new Pos(x, y, z));
        return d != null ? d : BlockDataImpl.of(base(y));
    }

    Material typeAt(int x, int y, int z) { return dataAt(x, y, z).getMaterial(); }

    void set(int x, int y, int z, BlockDataImpl data) {
        if (y < getMinHeight() || y >= getMaxHeight()) return;
        Pos p = new Pos(x, y, z);
        Material old = typeAt(x, y, z);
        if (data.getMaterial() == base(y) && !(data instanceof BlockDataImpl.Lit)) changed.remove(p);
        else changed.put(p, data);
        if (old != data.getMaterial()) {
            tiles.remove(p);
            if (StateImpl.isTile(data.getMaterial())) tiles.put(p, new StateImpl.Tile(data.getMaterial(), new BlockImpl(this, x, y, z)));
        }
    }

    StateImpl.Tile tile(int x, int y, int z) { return tiles.get(new Pos(x, y, z)); }

    /**
     * Light spreads by block distance alone and passes through solid blocks, unlike the server,
     * where opaque blocks stop it.
     */
    int blockLight(int x, int y, int z) {
        int best = dataAt(x, y, z).emission();
        for (Map.Entry<Pos, BlockDataImpl> e : changed.entrySet()) {
            int em = e.getValue().emission();
            if (em == 0) continue;
            Pos p = e.getKey();
            best = Math.max(best, em - Math.abs(p.x - x) - Math.abs(p.y - y) - Math.abs(p.z - z));
        }
        return Math.max(0, best);
    }

    /**
     * Sky light is 0 at or below ground level even in an open hole, and any occluding block above
     * darkens the whole column; the server spreads sky light sideways and into holes open to the
     * sky.
     */
    int skyLight(int x, int y, int z) {
        if (y <= GROUND && typeAt(x, y, z).isOccluding()) return 0;
        for (Map.Entry<Pos, BlockDataImpl> e : changed.entrySet()) {
            Pos p = e.getKey();
            if (p.x == x && p.z == z && p.y > y && e.getValue().getMaterial().isOccluding()) return 0;
        }
        return y > GROUND ? 15 : 0;
    }

    boolean isDay() { long t = fullTime % 24000; return t < 13000 || t > 23000; }

    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    @Override public int getHighestBlockYAt(int x, int z) {
        int top = GROUND;
        for (Pos p : changed.keySet()) if (p.x == x && p.z == z) top = Math.max(top, p.y);
        for (int y = top; y > getMinHeight(); y--) if (!typeAt(x, y, z).isAir()) return y;
        return getMinHeight();
    }
    @Override public boolean isChunkLoaded(int x, int z) { return true; }
    @Override public void loadChunk(int x, int z) { }
    @Override public Chunk getChunkAt(int x, int z) { return new ChunkImpl(this, x, z); }
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }

    // ---- general ----
    @Override public String getName() { return name; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, GROUND + 1, 0.5); }
    @Override public boolean hasStorm() { return storm; }
    @Override public void setStorm(boolean s) { if (s != storm) { storm = s; PacketBridge.weather(this); } }
    @Override public boolean isThundering() { return thunder; }
    @Override public long getTime() { return fullTime % 24000; }
    /**
     * Moves the full time backwards when the new time of day is earlier, unlike the server, which
     * always advances to the next occurrence of that time.
     */
    @Override public void setTime(long time) { fullTime = fullTime - getTime() + time; }
    @Override public long getFullTime() { return fullTime; }
    // ---- entities ----
    @Override public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (EntityImpl e : entities) if (e instanceof PlayerImpl p && p.isOnline()) out.add(p);
        return out;
    }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    @Override public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (EntityImpl e : entities) {
            // Tests entity positions rather than bounding boxes, so an entity whose box reaches
            // into the area but whose position lies outside is missed, unlike on the server.
            if (Math.abs(e.x - l.getX()) <= x && Math.abs(e.y - l.getY()) <= y && Math.abs(e.z - l.getZ()) <= z) out.add(e);
        }
        return out;
    }

    /** Puts a made entity into the world and tells the clients (and fires ProjectileLaunchEvent for projectiles). */
    <T extends EntityImpl> T add(T e) {
        entities.add(e);
        e.valid = true;
        PacketBridge.spawned(e);
        if (e instanceof Things.ProjectileImpl pr) {
            var ev = new org.bukkit.event.entity.ProjectileLaunchEvent(pr);
            EventBus.INSTANCE.callEvent(ev);
            if (ev.isCancelled()) e.remove();
        }
        return e;
    }

    @Override public Entity spawnEntity(Location l, EntityType type) { return add(Spawner.make(this, l, type)); }
    @Override public <T extends Entity> T spawn(Location l, Class<T> clazz) { return spawn(l, clazz, null); }
    @Override public <T extends Entity> T spawn(Location l, Class<T> clazz, Consumer<? super T> function) {
        EntityImpl e = Spawner.make(this, l, Spawner.typeOf(clazz));
        T t = clazz.cast(e);
        if (function != null) function.accept(t);
        add(e);
        return t;
    }
    @Override public Item dropItem(Location l, ItemStack item) {
        return add(new Things.ItemImpl(this, l, item));
    }
    @Override public Item dropItemNaturally(Location l, ItemStack item) {
        Location at = l.clone().add(random.nextDouble() * 0.5 - 0.25, random.nextDouble() * 0.5 - 0.25, random.nextDouble() * 0.5 - 0.25);
        Things.ItemImpl e = new Things.ItemImpl(this, at, item);
        e.velocity = new Vector(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        return add(e);
    }
    @Override public FallingBlock spawnFallingBlock(Location l, MaterialData data) { return spawnFallingBlock(l, data.getItemType().createBlockData()); }
    @Override public FallingBlock spawnFallingBlock(Location l, BlockData data) { return add(new Things.FallingBlockImpl(this, l, data)); }

    // ---- what players perceive ----
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) {
        // The offsets and the extra value are dropped here, so particles are passed on only at the
        // exact location.
        particle(p, l, count, null);
    }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, T data) {
        particle(p, l, count, data);
    }
    private void particle(Particle p, Location l, int count, Object data) {
        for (Player pl : getPlayers()) {
            if (pl.getLocation().distanceSquared(l) <= 32 * 32) ((PlayerImpl) pl).perceiveParticle(p, l, count, data);
        }
    }
    @Override public void playSound(Location l, Sound s, float volume, float pitch) { playSound(l, s.key(), volume, pitch); }
    @Override public void playSound(Location l, String s, float volume, float pitch) {
        double range = 16 * Math.max(1f, volume);
        for (Player pl : getPlayers()) if (pl.getLocation().distanceSquared(l) <= range * range) pl.playSound(l, s, volume, pitch);
    }

    // ---- explosions ----
    @Override public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(l, power, setFire, breakBlocks, null);
    }
    /**
     * Blocks within {@code power} blocks go (not bedrock, obsidian or fluids) unless breakBlocks is false; living
     * entities within 2*power take damage falling off with distance and are pushed away. With a source entity,
     * EntityExplodeEvent is fired first; cancelling it stops the whole explosion.
     */
    @Override public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks, Entity source) {
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(power);
        if (breakBlocks) {
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                // Blocks go by a plain sphere and the listed exclusions, not by rays weighed
                // against blast resistance as on the server, so stone and wood within range break
                // alike.
                if (dx * dx + dy * dy + dz * dz > power * power) continue;
                int bx = l.getBlockX() + dx, by = l.getBlockY() + dy, bz = l.getBlockZ() + dz;
                Material m = typeAt(bx, by, bz);
                if (m.isAir() || m == Material.BEDROCK || m == Material.OBSIDIAN || m == Material.WATER || m == Material.LAVA) continue;
                blocks.add(getBlockAt(bx, by, bz));
            }
        }
        if (source != null) {
            EntityExplodeEvent ev = new EntityExplodeEvent(source, l.clone(), blocks, 1f / Math.max(power, 1f));
            EventBus.INSTANCE.callEvent(ev);
            if (ev.isCancelled()) return false;
            blocks = ev.blockList();
        }
        Out.line("[World] explosion of power " + power + " at " + fmt(l) + (blocks.isEmpty() ? "" : ", " + blocks.size() + " blocks broken"));
        // Broken blocks drop nothing here, unlike the server, which drops items at the event's
        // yield.
        for (Block b : blocks) b.setType(Material.AIR);
        if (setFire) {
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) for (int dy = -r; dy <= r; dy++) {
                int bx = l.getBlockX() + dx, by = l.getBlockY() + dy, bz = l.getBlockZ() + dz;
                if (typeAt(bx, by, bz).isAir() && typeAt(bx, by - 1, bz).isSolid() && random.nextInt(3) == 0) set(bx, by, bz, BlockDataImpl.of(Material.FIRE));
            }
        }
        double reach = power * 2.0;
        for (EntityImpl e : new ArrayList<>(entities)) {
            if (e == source || !e.isValid()) continue;
            double d = Math.sqrt(Math.pow(e.x - l.getX(), 2) + Math.pow(e.y - l.getY(), 2) + Math.pow(e.z - l.getZ(), 2));
            if (d > reach) continue;
            double impact = 1.0 - d / reach;
            Vector push = new Vector(e.x - l.getX(), e.y + e.getHeight() / 2 - l.getY(), e.z - l.getZ());
            if (push.lengthSquared() > 0) push.normalize();
            if (e instanceof LivingImpl li) {
                // Damage ignores how much of the entity is exposed to the blast, unlike the
                // server, where cover reduces it.
                double dmg = Math.floor((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
                DamageSource ds = DamageSource.builder(source == null ? DamageType.EXPLOSION : DamageType.PLAYER_EXPLOSION)
                        .withCausingEntity(source).withDirectEntity(source).withDamageLocation(l).build();
                LivingImpl.hurt(li, dmg, source == null ? DamageCause.BLOCK_EXPLOSION : DamageCause.ENTITY_EXPLOSION, source, ds);
            }
            if (e.isValid() && !(e instanceof PlayerImpl p && p.isFlying())) {
                e.setVelocity(e.getVelocity().add(push.multiply(impact)));
            }
        }
        playSound(l, Sound.ENTITY_GENERIC_EXPLODE, 4f, 1f);
        particle(power >= 2 ? Particle.EXPLOSION_EMITTER : Particle.EXPLOSION, l, 1, null);
        return true;
    }

    // ---- ticking ----
    void tick() {
        fullTime++;
        for (EntityImpl e : new ArrayList<>(entities)) if (e.valid) e.tick();
    }

    static String fmt(Location l) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", l.getX(), l.getY(), l.getZ());
    }

    @Override public boolean equals(Object o) { return o instanceof WorldImpl w && w.uid.equals(uid); }
    @Override public int hashCode() { return uid.hashCode(); }
    @Override public String toString() { return "World{" + name + "}"; }

    record ChunkImpl(WorldImpl world, int x, int z) implements Chunk {
        public int getX() { return x; }
        public int getZ() { return z; }
        public World getWorld() { return world; }
        public boolean isLoaded() { return true; }
        public LoadLevel getLoadLevel() { return LoadLevel.ENTITY_TICKING; }
    }
}
