// A stand-in for the Minecraft server: a player: what they perceive is printed, state changes go to PacketBridge.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

public final class PlayerImpl extends LivingImpl implements Player {
    private final String name;
    private String displayName;
    boolean online;
    GameMode gameMode = GameMode.SURVIVAL;
    boolean allowFlight, flying, sneaking, sleeping;
    float flySpeed = 0.1f, walkSpeed = 0.2f;
    int food = 20;
    float saturation = 5f, exhaustion;
    int level, totalExp;
    float exp;
    Location compassTarget;
    long timeOffset;
    final Set<Integer> hidden = new HashSet<>();
    final PlayerInventoryImpl inventory = new PlayerInventoryImpl(this);
    private final InventoryImpl crafting = new InventoryImpl(null, 5, "Crafting", InventoryType.CRAFTING);
    private View open;
    private final Spigot spigot = new Spigot() {
        @Override public void sendMessage(ChatMessageType position, BaseComponent component) { sendMessage(position, new BaseComponent[] {component}); }
        @Override public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String what = position == ChatMessageType.ACTION_BAR ? "actionbar: " : "chat: ";
            perceive(what + Text.plain(components));
        }
    };

    PlayerImpl(WorldImpl world, String name) {
        super(world, world.getSpawnLocation(), EntityType.PLAYER,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.compassTarget = world.getSpawnLocation();
        crafting.holder = this;
    }

    void perceive(String what) { if (online) Out.perceive(name, what); }

    // ---- identity, chat ----
    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return displayName == null ? name : displayName; }
    @Override public void setDisplayName(String n) { displayName = n; }
    @Override public boolean isOnline() { return online; }
    @Override public void sendMessage(String message) { perceive("chat: " + Text.plain(message)); }
    @Override public boolean isOp() { return Srv.get().isOp(name); }
    @Override public boolean hasPermission(String perm) { return Loader.hasPermission(this, perm); }
    @Override public Spigot spigot() { return spigot; }

    // ---- movement ----
    @Override public boolean teleport(Location to) {
        if (dead) return false;
        PlayerTeleportEvent ev = new PlayerTeleportEvent(this, getLocation(), to.clone());
        EventBus.INSTANCE.callEvent(ev);
        if (ev.isCancelled() || ev.getTo() == null) return false;
        super.teleport(ev.getTo());
        velocity = new org.bukkit.util.Vector();
        onGround = isSolidAt(x, y - 1e-6, z);
        perceive("teleported to " + WorldImpl.fmt(ev.getTo()));
        return true;
    }

    /** Physics moved the player: PlayerMoveEvent, and a cancelled one puts them back. */
    @Override boolean moved(Location from) {
        if (!online) return true;
        Location dest = getLocation();
        PlayerMoveEvent ev = new PlayerMoveEvent(this, from, getLocation());
        EventBus.INSTANCE.callEvent(ev);
        if (ev.isCancelled()) {
            place(from);
            velocity = new org.bukkit.util.Vector();
            return false;
        }
        // A listener that teleported the player keeps the teleport.
        Location to = ev.getTo();
        if (to != null && dest.equals(getLocation()) && !to.equals(dest)) place(to);
        return true;
    }

    @Override void move() {
        if (flying || dead || !online) return;
        super.move();
    }

    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean s) { sneaking = s; if (online) PacketBridge.metadata(this); }
    /**
     * Always false in this stub, so the sprinting bit 0x08 in the metadata is never set, unlike
     * the server, which reports whether the player is sprinting.
     */
    @Override public boolean isSprinting() { return false; }
    @Override public boolean isSleeping() { return sleeping; }
    public void setSleeping(boolean s) { sleeping = s; if (online) PacketBridge.metadata(this); }
    @Override public boolean getAllowFlight() { return allowFlight; }
    @Override public void setAllowFlight(boolean f) {
        allowFlight = f;
        if (!f) flying = false;
        if (online) PacketBridge.abilities(this);
    }
    @Override public boolean isFlying() { return flying; }
    @Override public void setFlying(boolean f) {
        if (f && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = f;
        if (f) { velocity = new org.bukkit.util.Vector(); fallDistance = 0; }
        if (online) PacketBridge.abilities(this);
    }
    @Override public float getFlySpeed() { return flySpeed; }
    @Override public void setFlySpeed(float v) { checkSpeed(v); flySpeed = v; if (online) PacketBridge.abilities(this); }
    @Override public float getWalkSpeed() { return walkSpeed; }
    @Override public void setWalkSpeed(float v) { checkSpeed(v); walkSpeed = v; if (online) PacketBridge.abilities(this); }
    private static void checkSpeed(float v) {
        if (v < -1f || v > 1f) throw new IllegalArgumentException(v + " is too high");
    }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode m) {
        gameMode = m;
        allowFlight = m == GameMode.CREATIVE || m == GameMode.SPECTATOR;
        flying = m == GameMode.SPECTATOR || (flying && allowFlight);
        if (online) { PacketBridge.abilities(this); perceive("game mode: " + m); }
    }
    @Override boolean immune() { return gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR; }

    // ---- health, food, xp ----
    @Override void healthChanged() { if (online) PacketBridge.health(this); }
    @Override void hurtBy(double amount, DamageCause cause) {
        perceive(String.format(Locale.ROOT, "hurt %.1f (%s), health %.1f", amount, cause, health));
    }
    @Override void effectsChanged() {
        if (online) perceive("effects: " + (effects.isEmpty() ? "none" : effects.values().toString()));
    }
    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int v) { food = v; healthChanged(); }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float v) { saturation = v; healthChanged(); }
    @Override public int getTotalExperience() { return totalExp; }
    @Override public void giveExp(int amount) {
        totalExp += amount;
        // The cost of the next level is always 2*level+7 points, and the leftover fraction is kept
        // as it is: giving 10 at level 0 makes 10/7, about 1.43, so level 1 with 0.43 left. The
        // server charges 2*level+7 only up to level 15, then 5*level-38 and above level 30
        // 9*level-158, and rescales the leftover for the new level, so high levels come faster
        // here.
        exp += amount / (float) Math.max(7, 2 * level + 7);
        while (exp >= 1f) { exp -= 1f; level++; }
        perceive("experience +" + amount + " (level " + level + ")");
    }


    @Override void fireDeath(DamageSource src) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack s : inventory.getContents()) if (s != null) drops.add(s);
        PlayerDeathEvent ev = new PlayerDeathEvent(this, src, drops, Math.min(100, level * 7), name + " died");
        EventBus.INSTANCE.callEvent(ev);
        if (ev.getDeathMessage() != null) Out.line(Text.plain(ev.getDeathMessage()));
        perceive("died");
        closeInventory();
        // Only keepInventory and the drops of the event are honoured; level and experience stay as
        // they were, unlike the server, which applies the event's new level and experience unless
        // keepLevel is set.
        if (!ev.getKeepInventory()) {
            inventory.clear();
            for (ItemStack s : ev.getDrops()) world.dropItemNaturally(getLocation(), s);
        }
        effects.clear();
        fireTicks = 0;
    }

    /** Back from the death screen at {@code at} (the caller fires PlayerRespawnEvent). */
    public void respawn(Location at) {
        dead = false;
        health = getMaxHealth();
        food = 20;
        saturation = 5f;
        fallDistance = 0;
        velocity = new org.bukkit.util.Vector();
        place(at == null ? world.getSpawnLocation() : at);
        PacketBridge.respawn(this);
        perceive("respawned at " + WorldImpl.fmt(getLocation()));
    }

    // ---- inventory ----
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public EntityEquipment getEquipment() { return inventory; }
    @Override public InventoryView getOpenInventory() { return open != null ? open : new View(crafting, inventory, this); }
    @Override public InventoryView openInventory(Inventory inv) {
        if (open != null) closeInventory();
        View v = new View(inv, inventory, this);
        InventoryOpenEvent ev = new InventoryOpenEvent(v);
        EventBus.INSTANCE.callEvent(ev);
        if (ev.isCancelled()) return null;
        open = v;
        perceive("opened inventory \"" + Text.plain(v.getTitle()) + "\" (" + inv.getSize() + " slots)");
        return v;
    }
    @Override public void closeInventory() {
        if (open == null) return;
        View v = open;
        EventBus.INSTANCE.callEvent(new InventoryCloseEvent(v));
        if (v.getTopInventory() instanceof MerchantInventory m && m.getMerchant() instanceof Mobs.VillagerImpl villager) villager.stopTrading();
        open = null;
        perceive("closed inventory \"" + Text.plain(v.getTitle()) + "\"");
    }
    @Override public void updateInventory() { if (online) PacketBridge.inventory(this); }

    // ---- what the client shows ----
    @Override public Location getCompassTarget() { return compassTarget.clone(); }
    /**
     * The relative flag is only printed and not kept, unlike Bukkit, which stores it and answers
     * isPlayerTimeRelative from it.
     */
    @Override public void setPlayerTime(long time, boolean relative) { timeOffset = time; perceive("player time " + time + (relative ? " (relative)" : "")); }
    @Override public long getPlayerTimeOffset() { return timeOffset; }
    @Override public void resetPlayerTime() { timeOffset = 0; perceive("player time reset"); }

    @Override public void hidePlayer(Plugin plugin, Player p) { hideEntity(plugin, p); }
    @Override public void showPlayer(Plugin plugin, Player p) { showEntity(plugin, p); }
    /**
     * The plugin argument is ignored and a hide is one entry per entity id, so one showEntity
     * undoes hides by several plugins, unlike the server, which keeps an entity hidden until every
     * plugin that hid it shows it again.
     */
    @Override public void hideEntity(Plugin plugin, Entity e) {
        if (e == this) return;
        if (hidden.add(e.getEntityId()) && online) PacketBridge.hidden(this, e);
    }
    @Override public void showEntity(Plugin plugin, Entity e) {
        if (hidden.remove(e.getEntityId()) && online && e.isValid()) PacketBridge.shown(this, e);
    }
    @Override public boolean canSee(Player p) { return canSee((Entity) p); }
    @Override public boolean canSee(Entity e) { return !hidden.contains(e.getEntityId()); }

    @Override public void sendBlockChange(Location l, BlockData data) {
        perceive("block change " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + " -> " + data.getAsString());
    }
    @Override public void playSound(Location l, Sound s, float volume, float pitch) { playSound(l, s.key(), volume, pitch); }
    @Override public void playSound(Location l, String s, float volume, float pitch) {
        perceive(String.format(Locale.ROOT, "sound %s at %s volume %.1f pitch %.1f", s, WorldImpl.fmt(l), volume, pitch));
    }
    /**
     * The offsets and extra are dropped, and only the kind, data, count and place are printed.
     */
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { perceiveParticle(p, l, count, null); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, T data) { perceiveParticle(p, l, count, data); }
    void perceiveParticle(Particle p, Location l, int count, Object data) {
        String d = data instanceof BlockData b ? " " + b.getAsString() : data != null ? " " + data : "";
        perceive("particle " + p + d + " x" + count + " at " + WorldImpl.fmt(l));
    }
    @Override public void remove() { }
    void leave() { online = false; valid = false; world.entities.remove(this); }

    /** For the {@code show} console word. */
    List<String> describe() {
        List<String> out = new ArrayList<>();
        out.add(String.format(Locale.ROOT, "%s (id %d, %s) at %s yaw %.1f pitch %.1f%s", name, id, uuid, WorldImpl.fmt(getLocation()), yaw, pitch, online ? "" : " OFFLINE"));
        out.add("  velocity " + velocity + (onGround ? ", on ground" : ", in the air") + ", fall distance " + fallDistance);
        out.add(String.format(Locale.ROOT, "  health %.1f/%.1f, food %d, saturation %.1f, exhaustion %.1f, level %d%s", health, getMaxHealth(), food, saturation, exhaustion, level, dead ? ", DEAD" : ""));
        out.add("  game mode " + gameMode + ", op " + isOp() + ", allowFlight " + allowFlight + ", flying " + flying + ", flySpeed " + flySpeed
                + ", walkSpeed " + walkSpeed + ", sneaking " + sneaking + ", gliding " + gliding + ", sleeping " + sleeping + ", fireTicks " + fireTicks);
        List<String> fx = new ArrayList<>();
        for (PotionEffect e : effects.values()) fx.add(e.toString());
        out.add("  effects " + (fx.isEmpty() ? "none" : String.join(", ", fx)) + (hidden.isEmpty() ? "" : ", hides entities " + hidden));
        out.add("  inventory (held slot " + inventory.getHeldItemSlot() + "): " + inventory.describe());
        if (open == null) return out;
        out.add("  open \"" + open.getTitle() + "\": " + (open.getTopInventory() instanceof InventoryImpl top ? top.describe() : ""));
        if (open.getTopInventory() instanceof MerchantInventory m) out.add("  trades: " + m.getMerchant().getRecipes());
        return out;
    }
}
