// A stand-in for the Minecraft server: entities that are not alive: dropped items, orbs, falling blocks, primed TNT, projectiles.
package standin;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public final class Things {
    private Things() { }

    public static final class ItemImpl extends EntityImpl implements Item {
        private ItemStack stack;
        private int pickupDelay = 10;

        ItemImpl(WorldImpl w, Location l, ItemStack stack) { super(w, l, EntityType.ITEM); this.stack = stack.clone(); }
        @Override public ItemStack getItemStack() { return stack.clone(); }
        @Override public void setItemStack(ItemStack s) { stack = s.clone(); if (valid) PacketBridge.metadata(this); }
        @Override public int getPickupDelay() { return pickupDelay; }
        @Override public void setPickupDelay(int d) { pickupDelay = d; }
        @Override double gravityPull() { return 0.04; }
        @Override void tick() { super.tick(); if (pickupDelay > 0 && pickupDelay < 32767) pickupDelay--; }
        @Override public String getName() { return "Item " + stack; }
    }

    public static final class OrbImpl extends EntityImpl implements ExperienceOrb {
        private int experience;

        OrbImpl(WorldImpl w, Location l) { super(w, l, EntityType.EXPERIENCE_ORB); }
        @Override public int getExperience() { return experience; }
        @Override public void setExperience(int v) { experience = v; }
        @Override double gravityPull() { return 0.03; }
    }

    /** Falls; where it lands it fires EntityChangeBlockEvent and, unless cancelled, becomes the block. */
    public static final class FallingBlockImpl extends EntityImpl implements FallingBlock {
        private final BlockData data;

        FallingBlockImpl(WorldImpl w, Location l, BlockData data) { super(w, l, EntityType.FALLING_BLOCK); this.data = data.clone(); onGround = false; }
        @Override public BlockData getBlockData() { return data.clone(); }
        @Override double gravityPull() { return 0.04; }
        @Override void tick() {
            if (ticksLived == 0 && velocity.isZero()) velocity.setY(-0.04);
            super.tick();
        }
        @Override void land(float distance) {
            if (!valid) return;
            Block at = world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            EntityChangeBlockEvent ev = new EntityChangeBlockEvent(this, at, data.clone());
            EventBus.INSTANCE.callEvent(ev);
            if (!valid) return;
            if (!ev.isCancelled()) at.setBlockData(data);
            remove();
        }
        @Override public String getName() { return "Falling " + data.getMaterial(); }
    }

    public static final class TntImpl extends EntityImpl implements TNTPrimed {
        private int fuse = 80;
        private float yield = 4f;

        TntImpl(WorldImpl w, Location l) { super(w, l, EntityType.TNT); }
        @Override double gravityPull() { return 0.04; }
        @Override void tick() {
            super.tick();
            if (valid && --fuse <= 0) {
                remove();
                world.createExplosion(getLocation(), yield, false, true, this);
            }
        }
    }

    /** Flies; on a block or a living entity it fires ProjectileHitEvent and then does what its kind does. */
    public abstract static class ProjectileImpl extends EntityImpl implements Projectile {
        ProjectileSource shooter;

        ProjectileImpl(WorldImpl w, Location l, EntityType t) { super(w, l, t); onGround = false; }
        @Override public ProjectileSource getShooter() { return shooter; }
        @Override double gravityPull() { return 0.03; }
        double launchSpeed() { return 1.5; }
        double hitDamage() { return 0; }
        void afterHit(Entity hit) { remove(); }

        @Override void tick() {
            if (onGround) { ticksLived++; return; }
            Vector step = velocity.clone();
            super.tick();
            if (!valid) return;
            // Things whose feet lie along this tick's step, from just above it to a body's height below it.
            Location mid = getLocation().subtract(step.getX() / 2, step.getY() / 2 + 0.9, step.getZ() / 2);
            for (var e : world.getNearbyEntities(mid, 0.8 + Math.abs(step.getX()) / 2, 1.0 + Math.abs(step.getY()) / 2, 0.8 + Math.abs(step.getZ()) / 2)) {
                // Only living entities are hit here; on the server, projectiles also strike other
                // entities such as boats and minecarts.
                if (e == this || e == shooter || !(e instanceof LivingImpl li) || !li.isValid()) continue;
                if (e instanceof PlayerImpl p && p.immune()) continue;
                ProjectileHitEvent ev = new ProjectileHitEvent(this, e, null, null);
                EventBus.INSTANCE.callEvent(ev);
                if (!valid) return;
                if (ev.isCancelled()) continue;
                double dmg = hitDamage() > 0 ? Math.ceil(hitDamage() * Math.max(1, step.length() / 1.5)) : 0;
                LivingImpl.hurt(li, dmg, org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE, this, null);
                afterHit(e);
                return;
            }
        }
        @Override void land(float distance) { hitBlock(BlockFace.UP); }
        /**
         * Any wall hit is reported with the NORTH face, unlike the server, which reports the face
         * actually struck.
         */
        @Override void hitWall() { hitBlock(BlockFace.NORTH); }
        private void hitBlock(BlockFace face) {
            if (!valid) return;
            Block b = world.getBlockAt((int) Math.floor(x), (int) Math.floor(y - 0.01), (int) Math.floor(z));
            ProjectileHitEvent ev = new ProjectileHitEvent(this, null, b, face);
            EventBus.INSTANCE.callEvent(ev);
            if (valid && !ev.isCancelled()) afterHit(null);
        }
    }

    public static final class ArrowImpl extends ProjectileImpl implements Arrow {
        ArrowImpl(WorldImpl w, Location l) { super(w, l, EntityType.ARROW); }
        @Override double launchSpeed() { return 3.0; }
        @Override double hitDamage() { return 2.0; }
        @Override void afterHit(Entity hit) { if (hit != null) remove(); else { velocity = new Vector(); onGround = true; } }
    }

    public static final class SnowballImpl extends ProjectileImpl implements Snowball {
        SnowballImpl(WorldImpl w, Location l) { super(w, l, EntityType.SNOWBALL); }
    }

    /**
     * Never hatches chickens, unlike the server, where an egg that hits sometimes spawns them.
     */
    public static final class EggImpl extends ProjectileImpl implements Egg {
        EggImpl(WorldImpl w, Location l) { super(w, l, EntityType.EGG); }
    }

    /**
     * Applies no potion effects and fires no PotionSplashEvent when it breaks, unlike the server.
     */
    public static final class PotionImpl extends ProjectileImpl implements ThrownPotion {
        private ItemStack item = new ItemStack(org.bukkit.Material.SPLASH_POTION);

        PotionImpl(WorldImpl w, Location l) { super(w, l, EntityType.SPLASH_POTION); }
        @Override public ItemStack getItem() { return item.clone(); }
        @Override public void setItem(ItemStack i) { item = i.clone(); }
        @Override double launchSpeed() { return 0.5; }
    }

    /** A lingering cloud: stays where it is. */
    public static final class CloudImpl extends EntityImpl implements AreaEffectCloud {
        private int duration = 600;

        CloudImpl(WorldImpl w, Location l) { super(w, l, EntityType.AREA_EFFECT_CLOUD); gravity = false; }
        /**
         * Applies no effects to entities inside it, unlike the server's clouds.
         */
        @Override void tick() { super.tick(); if (valid && ticksLived >= duration) remove(); }
    }

    /** A fishing hook: floats where it is put. */
    public static final class HookImpl extends ProjectileImpl implements FishHook {
        /**
         * With gravity off, the hook never sinks or falls, unlike the server's bobber.
         */
        HookImpl(WorldImpl w, Location l) { super(w, l, EntityType.FISHING_BOBBER); gravity = false; }
        @Override void afterHit(Entity hit) { }
    }

    public static final class FireballImpl extends ProjectileImpl implements Fireball {
        private Vector direction = new Vector();
        private float yield = 1f;

        FireballImpl(WorldImpl w, Location l) { super(w, l, EntityType.FIREBALL); gravity = false; }
        @Override public Vector getDirection() { return direction.clone(); }
        @Override double hitDamage() { return 6.0; }
        @Override void afterHit(Entity hit) {
            remove();
            world.createExplosion(getLocation(), yield, true, true, this);
        }
    }
}
