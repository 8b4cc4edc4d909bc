// A stand-in for the Minecraft server: a living entity: health, damage (events first), death, potion effects, projectiles.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Living entity with a simpler damage path than a server: no hit cooldown, empty death drops, a
 * single attribute, and effects that replace one another instead of merging.
 */
public abstract class LivingImpl extends EntityImpl implements LivingEntity {
    double health;
    final Attr maxHealth;
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    Player killer;
    boolean gliding;
    int noDamageTicks;
    private final EquipmentImpl equipment = new EquipmentImpl(this);

    LivingImpl(WorldImpl world, Location at, EntityType type, java.util.UUID uuid) {
        super(world, at, type, uuid);
        maxHealth = new Attr(Spawner.maxHealth(type));
        health = maxHealth.getValue();
    }

    LivingImpl(WorldImpl world, Location at, EntityType type) { this(world, at, type, java.util.UUID.randomUUID()); }

    /** An attribute with a base value and no modifiers. */
    public final class Attr implements AttributeInstance {
        private final double base;

        Attr(double base) { this.base = base; }
        public double getValue() { return base; }
    }

    /**
     * Every attribute but max health gives null here, while a server gives an instance for each
     * attribute the entity type has, such as movement speed.
     */
    @Override public AttributeInstance getAttribute(Attribute a) { return a == Attribute.MAX_HEALTH ? maxHealth : null; }

    // ---- health ----
    @Override public double getHealth() { return health; }
    @Override public void setHealth(double h) {
        if (h < 0 || h > getMaxHealth() || Double.isNaN(h)) throw new IllegalArgumentException("Health value (" + h + ") must be between 0 and " + getMaxHealth());
        if (dead) return;
        health = h;
        healthChanged();
        if (h == 0) die(DamageSource.builder(DamageType.GENERIC).build());
    }
    void healthChanged() { }
    @Override public double getMaxHealth() { return maxHealth.getValue(); }
    /**
     * Always 0, even under the absorption effect; a server reports the extra hearts that effect
     * grants.
     */
    @Override public double getAbsorptionAmount() { return 0; }
    @Override public void damage(double amount) { hurt(this, amount, DamageCause.CUSTOM, null, null); }
    @Override public void damage(double amount, Entity source) {
        DamageCause cause = source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK;
        hurt(this, amount, cause, source, null);
    }
    @Override public void damage(double amount, DamageSource src) {
        Entity by = src.getDirectEntity() != null ? src.getDirectEntity() : src.getCausingEntity();
        hurt(this, amount, causeOf(src.getDamageType(), by), by, src);
    }

    static DamageCause causeOf(DamageType t, Entity by) {
        if (t == DamageType.LAVA) return DamageCause.LAVA;
        if (t == DamageType.THORNS) return DamageCause.THORNS;
        if (t == DamageType.FALL) return DamageCause.FALL;
        if (t == DamageType.OUT_OF_WORLD) return DamageCause.VOID;
        if (t == DamageType.FALLING_ANVIL) return DamageCause.FALLING_BLOCK;
        if (t == DamageType.EXPLOSION || t == DamageType.PLAYER_EXPLOSION) return by == null ? DamageCause.BLOCK_EXPLOSION : DamageCause.ENTITY_EXPLOSION;
        if (t == DamageType.ARROW || t == DamageType.THROWN) return DamageCause.PROJECTILE;
        if (t == DamageType.MOB_ATTACK || t == DamageType.PLAYER_ATTACK) return DamageCause.ENTITY_ATTACK;
        return by != null ? DamageCause.ENTITY_ATTACK : DamageCause.CUSTOM;
    }

    static DamageType typeOf(DamageCause c, Entity by) {
        return switch (c) {
            case LAVA -> DamageType.LAVA;
            case THORNS -> DamageType.THORNS;
            case FALL -> DamageType.FALL;
            case VOID -> DamageType.OUT_OF_WORLD;
            case FALLING_BLOCK -> DamageType.FALLING_ANVIL;
            case BLOCK_EXPLOSION -> DamageType.EXPLOSION;
            case ENTITY_EXPLOSION -> DamageType.PLAYER_EXPLOSION;
            case PROJECTILE -> DamageType.ARROW;
            case ENTITY_ATTACK -> by instanceof Player ? DamageType.PLAYER_ATTACK : DamageType.MOB_ATTACK;
            case STARVATION -> DamageType.STARVE;
            case POISON, MAGIC, WITHER -> DamageType.MAGIC;
            case FIRE_TICK, FIRE -> DamageType.IN_FIRE;
            case DROWNING -> DamageType.DROWN;
            default -> DamageType.GENERIC;
        };
    }

    /**
     * Damages {@code victim}: fires EntityDamageEvent (EntityDamageByEntityEvent when {@code damager} is given), then,
     * unless cancelled, takes the final damage off, tells the clients, knocks back, and kills at 0 health.
     * Returns the event, or null when nothing happened (dead, or creative and not the void).
     */
    public static EntityDamageEvent hurt(LivingEntity victim, double amount, DamageCause cause, Entity damager, DamageSource src) {
        LivingImpl v = (LivingImpl) victim;
        // hurt never reads noDamageTicks, so rapid hits all land; a server ignores hits during the
        // no-damage window unless they exceed the last one.
        if (v.dead || !v.valid) return null;
        if (cause != DamageCause.VOID && v.immune()) return null;
        if (src == null) {
            Entity causing = damager instanceof Projectile p && p.getShooter() instanceof Entity s ? s : damager;
            src = DamageSource.builder(typeOf(cause, damager)).withCausingEntity(causing).withDirectEntity(damager).build();
        }
        EntityDamageEvent ev = damager != null
                ? new EntityDamageByEntityEvent(damager, victim, cause, src, amount)
                : new EntityDamageEvent(victim, cause, src, amount);
        EventBus.INSTANCE.callEvent(ev);
        if (ev.isCancelled()) return ev;
        double fin = Math.max(0, ev.getFinalDamage());
        Entity culprit = src.getCausingEntity() != null ? src.getCausingEntity() : damager;
        if (culprit instanceof Player p && p != victim) v.killer = p;
        v.health = Math.max(0, v.health - fin);
        PacketBridge.hurt(v);
        v.hurtBy(fin, cause);
        v.healthChanged();
        if (damager != null && (cause == DamageCause.ENTITY_ATTACK || cause == DamageCause.PROJECTILE)) {
            Vector push = new Vector(v.x - damager.getLocation().getX(), 0, v.z - damager.getLocation().getZ());
            if (push.lengthSquared() > 1e-6) push.normalize().multiply(0.4);
            v.setVelocity(v.getVelocity().multiply(0.5).add(push).setY(0.4));
        }
        if (v.health <= 0) v.die(src);
        return ev;
    }

    /** Creative/spectator players take no damage. */
    boolean immune() { return false; }
    void hurtBy(double amount, DamageCause cause) { }

    /** Death: a held totem first (EntityResurrectEvent), then the death event, drops, removal. */
    void die(DamageSource src) {
        if (dead) return;
        EquipmentSlot hand = totemHand();
        EntityResurrectEvent res = new EntityResurrectEvent(this, hand);
        if (hand == null) res.setCancelled(true);
        EventBus.INSTANCE.callEvent(res);
        if (!res.isCancelled()) {
            if (hand != null) getEquipment().setItem(hand, null);
            health = 1;
            effects.clear();
            addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 900, 1));
            addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 100, 1));
            addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 800, 0));
            healthChanged();
            return;
        }
        dead = true;
        health = 0;
        fireDeath(src);
    }

    EquipmentSlot totemHand() {
        EntityEquipment eq = getEquipment();
        if (eq.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING) return EquipmentSlot.HAND;
        if (eq.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) return EquipmentSlot.OFF_HAND;
        return null;
    }

    void fireDeath(DamageSource src) {
        // Drops start empty here, so only items that listeners add fall; a server fills the list
        // with the entity's loot and equipment drops first.
        EntityDeathEvent ev = new EntityDeathEvent(this, src, new ArrayList<>());
        EventBus.INSTANCE.callEvent(ev);
        Out.line("[World] " + getName() + "#" + id + " died");
        for (ItemStack s : ev.getDrops()) world.dropItemNaturally(getLocation(), s);
        remove();
    }

    // ---- effects ----
    @Override public boolean addPotionEffect(PotionEffect e) {
        PotionEffectType t = e.getType();
        // Undead are healed and hurt like any other entity here, while on a server instant health
        // hurts them and instant damage heals them.
        if (t == PotionEffectType.INSTANT_HEALTH) { setHealth(Math.min(getMaxHealth(), health + (4 << e.getAmplifier()))); return true; }
        if (t == PotionEffectType.INSTANT_DAMAGE) { hurt(this, 6 << e.getAmplifier(), DamageCause.MAGIC, null, null); return true; }
        // A new effect always replaces the one of its type here, with no EntityPotionEffectEvent;
        // a server fires that event and keeps a stronger effect over a weaker one.
        effects.put(t, e);
        effectsChanged();
        return true;
    }
    @Override public void removePotionEffect(PotionEffectType t) { if (effects.remove(t) != null) effectsChanged(); }
    @Override public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }
    @Override public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    void effectsChanged() { }

    // ---- looking and shooting ----
    @Override public double getEyeHeight() { return getHeight() * 0.85; }
    @Override public Location getEyeLocation() { Location l = getLocation(); l.add(0, getEyeHeight(), 0); return l; }
    @Override public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector dir = eye.getDirection().multiply(0.05);
        int steps = Math.min(maxDistance, 120) * 20;
        Block last = eye.getBlock();
        for (int i = 0; i < steps; i++) {
            eye.add(dir);
            Block b = eye.getBlock();
            last = b;
            Material m = b.getType();
            if (transparent == null ? !m.isAir() : !transparent.contains(m)) return b;
        }
        return last;
    }
    @Override public <T extends Projectile> T launchProjectile(Class<? extends T> kind) {
        return launchProjectile(kind, null);
    }
    @Override public <T extends Projectile> T launchProjectile(Class<? extends T> kind, Vector v) {
        Things.ProjectileImpl p = (Things.ProjectileImpl) Spawner.make(world, getEyeLocation(), Spawner.typeOf(kind));
        p.shooter = this;
        p.velocity = v != null ? v.clone() : getLocation().getDirection().multiply(p.launchSpeed());
        world.add(p);
        return kind.cast(p);
    }

    @Override public EntityEquipment getEquipment() { return equipment; }
    @Override public Player getKiller() { return killer; }
    @Override public boolean isGliding() { return gliding; }
    @Override public void setGliding(boolean g) { gliding = g; if (valid) PacketBridge.metadata(this); }
    /**
     * Always false; a server reports true while the entity swims.
     */
    @Override public boolean isSwimming() { return false; }
    // ---- ticking ----
    @Override void tick() {
        super.tick();
        if (!valid || dead) return;
        if (noDamageTicks > 0) noDamageTicks--;
        // As on a server, a burn hurts when the count before this tick's decrement (super.tick) is a multiple of 20.
        if (fireTicks > 0 && (fireTicks + 1) % 20 == 0 && !hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) hurt(this, 1, DamageCause.FIRE_TICK, null, null);
        tickEffects();
    }

    private void tickEffects() {
        if (effects.isEmpty()) return;
        List<PotionEffectType> over = new ArrayList<>();
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            int left = e.getDuration();
            int every = Math.max(1, 25 >> e.getAmplifier());
            // Intervals are counted on ticksLived here; a server counts them on the effect's
            // remaining duration, so hits may fall on other ticks.
            if (e.getType() == PotionEffectType.POISON && ticksLived % every == 0 && health > 1) hurt(this, 1, DamageCause.POISON, null, null);
            if (e.getType() == PotionEffectType.WITHER && ticksLived % Math.max(1, 40 >> e.getAmplifier()) == 0) hurt(this, 1, DamageCause.WITHER, null, null);
            if (e.getType() == PotionEffectType.REGENERATION && ticksLived % Math.max(1, 50 >> e.getAmplifier()) == 0 && health < getMaxHealth()) {
                var ev = new org.bukkit.event.entity.EntityRegainHealthEvent(this, 1.0, org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason.MAGIC_REGEN);
                EventBus.INSTANCE.callEvent(ev);
                if (!ev.isCancelled() && !dead) setHealth(Math.min(getMaxHealth(), health + ev.getAmount()));
            }
            if (dead) return;
            if (e.isInfinite()) continue;
            if (left <= 1) over.add(e.getType()); else effects.put(e.getType(), e.withDuration(left - 1));
        }
        for (PotionEffectType t : over) effects.remove(t);
        if (!over.isEmpty()) effectsChanged();
    }

    @Override void land(float distance) {
        // On the ground a glide ends, as on a server (EntityToggleGlideEvent, cancellable).
        if (gliding) {
            org.bukkit.event.entity.EntityToggleGlideEvent glide = new org.bukkit.event.entity.EntityToggleGlideEvent(this, false);
            EventBus.INSTANCE.callEvent(glide);
            if (!glide.isCancelled()) setGliding(false);
        }
        int dmg = (int) Math.ceil(distance - 3.0);
        PotionEffect jump = getPotionEffect(PotionEffectType.JUMP_BOOST);
        if (jump != null) dmg -= jump.getAmplifier() + 1;
        if (dmg > 0) hurt(this, dmg, DamageCause.FALL, null, null);
    }

    @Override void belowWorld() { hurt(this, 4, DamageCause.VOID, null, null); }
}
