// A stand-in for the Minecraft server, part of it: the bridge between the server and its small working
// replacement for PacketEvents. Each player has a User and a real Netty channel (an EmbeddedChannel); what
// comes out at the far end of that channel is what the player's client receives, and is printed.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.PacketEventsAPI;
import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.manager.player.PlayerManager;
import com.github.retrooper.packetevents.manager.server.ServerManager;
import com.github.retrooper.packetevents.manager.server.ServerVersion;
import com.github.retrooper.packetevents.protocol.entity.data.EntityData;
import com.github.retrooper.packetevents.protocol.entity.data.EntityDataTypes;
import com.github.retrooper.packetevents.protocol.entity.pose.EntityPose;
import com.github.retrooper.packetevents.protocol.entity.type.EntityType;
import com.github.retrooper.packetevents.protocol.entity.type.EntityTypes;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.player.Equipment;
import com.github.retrooper.packetevents.protocol.player.EquipmentSlot;
import com.github.retrooper.packetevents.protocol.player.TextureProperty;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.protocol.player.UserProfile;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerChangeGameState;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDamageEvent;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDestroyEntities;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityEquipment;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityMetadata;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityVelocity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerAbilities;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerInfoRemove;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerPlayerInfoUpdate;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerRespawn;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerUpdateHealth;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems;
import io.github.retrooper.packetevents.util.SpigotConversionUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;

public final class PacketBridge {
    /** Guards the connections and every channel operation; re-entrant, so nested sends are fine. */
    private static final Object LOCK = new Object();
    private static final Map<UUID, Conn> CONNS = new LinkedHashMap<>();
    /** Last equipment sent for each entity id, so inventory changes send ENTITY_EQUIPMENT only when it changed. */
    private static final Map<Integer, String> LAST_EQUIPMENT = new java.util.concurrent.ConcurrentHashMap<>();

    private PacketBridge() {
    }

    /** One player's connection. */
    private record Conn(Player player, User user, EmbeddedChannel channel) {
    }

    /** A client packet on its way in, with what the server does when it accepts it. */
    private record Incoming(PacketWrapper<?> packet, Runnable accepted) {
    }

    /** The client's end of the pipeline, after every other handler. */
    private static final class ClientEnd extends ChannelInboundHandlerAdapter {
        private final UUID uuid;

        ClientEnd(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof Incoming in)) {
                ctx.fireChannelRead(msg);
                return;
            }
            Conn c = conn(uuid);
            if (c == null) return;
            PacketReceiveEvent event = new PacketReceiveEvent(c.user(), c.player(), in.packet());
            PacketEvents.getAPI().getEventManager().callEvent(event);
            if (!event.isCancelled()) in.accepted().run();
        }
    }

    /** What PacketEvents' player manager does: find the connection of a player object. */
    private static final class Players implements PlayerManager {
        @Override
        public void sendPacket(Object player, PacketWrapper<?> packet) {
            Conn c = connOf(player);
            if (c != null) send(c.player(), packet);
        }

        @Override
        public void sendPacketSilently(Object player, PacketWrapper<?> packet) {
            Conn c = connOf(player);
            if (c != null) sendSilently(c.player(), packet);
        }

        @Override
        public User getUser(Object player) {
            Conn c = connOf(player);
            return c == null ? null : c.user();
        }

        private static Conn connOf(Object o) {
            if (o instanceof Entity e) return conn(e.getUniqueId());
            if (o instanceof User u) return conn(u.getUUID());
            synchronized (LOCK) {
                for (Conn c : CONNS.values()) if (c.channel() == o) return c;
            }
            return null;
        }
    }

    // ---- life cycle ----

    /** Before plug-ins enable: the API is ready, playing the newest version. */
    public static void setup() {
        PacketEvents.setAPI(new PacketEventsAPI<>(new ServerManager(ServerVersion.V_26_3), new Players()));
    }

    /** On stop: closes every channel and forgets the listeners. */
    public static void reset() {
        List<Conn> all;
        synchronized (LOCK) {
            all = new ArrayList<>(CONNS.values());
            CONNS.clear();
            LAST_EQUIPMENT.clear();
            for (Conn c : all) close(c);
        }
        if (PacketEvents.getAPI() != null) PacketEvents.getAPI().getEventManager().unregisterAllListeners();
    }

    /** Makes the player's User and channel; player list and spawn packets both ways, then the joiner's own state. */
    public static void join(Player p) {
        UUID id = p.getUniqueId();
        UserProfile profile = new UserProfile(id, p.getName(), List.of(new TextureProperty("textures", p.getName(), "")));
        EmbeddedChannel channel = new EmbeddedChannel(new ClientEnd(id));
        Conn joined = new Conn(p, new User(channel, profile, p.getEntityId()), channel);
        synchronized (LOCK) {
            Conn old = CONNS.put(id, joined);
            if (old != null) close(old);
        }
        List<Conn> others = others(p);
        for (Conn o : others) {
            if (o.player().canSee(p)) send(o.player(), info(List.of(joined)));
        }
        List<Conn> listed = new ArrayList<>();
        listed.add(joined);
        for (Conn o : others) if (p.canSee(o.player())) listed.add(o);
        send(p, info(listed));
        for (Conn o : others) {
            if (o.player().getWorld() == p.getWorld() && o.player().canSee(p)) sendSpawn(o.player(), p);
        }
        for (Entity e : p.getWorld().getEntities()) {
            if (e.getEntityId() == p.getEntityId()) continue;
            if (e instanceof Player && conn(e.getUniqueId()) == null) continue;
            if (p.canSee(e)) sendSpawn(p, e);
        }
        abilities(p);
        inventory(p);
        health(p);
        if (p.getWorld().hasStorm()) {
            for (PacketWrapper<?> w : weatherPackets(p.getWorld())) send(p, w);
        }
    }

    /** Removes the player from the others' lists and worlds, then closes the channel. */
    public static void quit(Player p) {
        Conn gone = conn(p.getUniqueId());
        if (gone == null) return;
        for (Conn o : others(p)) {
            send(o.player(), new WrapperPlayServerPlayerInfoRemove(new ArrayList<>(List.of(p.getUniqueId()))));
            if (o.player().getWorld() == p.getWorld()) send(o.player(), new WrapperPlayServerDestroyEntities(p.getEntityId()));
        }
        synchronized (LOCK) {
            CONNS.remove(p.getUniqueId());
            LAST_EQUIPMENT.remove(p.getEntityId());
            close(gone);
        }
    }

    // ---- packets ----

    /** Through the send listeners (each receiver gets its own copy), then into the channel unless cancelled. */
    public static void send(Player to, PacketWrapper<?> packet) {
        Conn c = conn(to.getUniqueId());
        if (c == null) return;
        PacketWrapper<?> own = packet.copy();
        PacketSendEvent event = new PacketSendEvent(c.user(), c.player(), own);
        PacketEvents.getAPI().getEventManager().callEvent(event);
        if (!event.isCancelled()) write(c, own);
    }

    /** Straight into the channel, no listeners. */
    public static void sendSilently(Player to, PacketWrapper<?> packet) {
        Conn c = conn(to.getUniqueId());
        if (c != null) write(c, packet.copy());
    }

    /** Client to server: in through the pipeline, then the receive listeners; runs accepted unless cancelled. */
    public static void receive(Player from, PacketWrapper<?> packet, Runnable accepted) {
        Conn c = conn(from.getUniqueId());
        if (c == null) {
            accepted.run(); // no connection to pass through (not joined through the bridge)
            return;
        }
        synchronized (LOCK) {
            if (!c.channel().isOpen()) return;
            c.channel().writeInbound(new Incoming(packet, accepted));
            drain(c);
        }
    }

    /** Runs each channel's queued and due scheduled tasks, then prints what reached the clients. */
    public static void tick() {
        synchronized (LOCK) {
            for (Conn c : new ArrayList<>(CONNS.values())) {
                if (!c.channel().isOpen()) continue;
                try {
                    c.channel().runPendingTasks();
                    c.channel().runScheduledPendingTasks();
                } catch (RuntimeException e) {
                    fail(c, e);
                }
                drain(c);
            }
        }
    }

    private static void write(Conn c, PacketWrapper<?> packet) {
        synchronized (LOCK) {
            if (!c.channel().isOpen()) return;
            c.channel().writeAndFlush(packet);
            drain(c);
        }
    }

    /** Prints every packet that has come out at the client's end. */
    private static void drain(Conn c) {
        try {
            c.channel().checkException();
        } catch (Throwable e) {
            fail(c, e);
        }
        Object msg;
        while ((msg = c.channel().readOutbound()) != null) {
            if (msg instanceof PacketWrapper<?> p) {
                Out.perceive(c.player().getName(), ("packet " + p.getPacketType().getName() + " " + p).trim());
            }
        }
    }

    private static void fail(Conn c, Throwable e) {
        System.err.println("[stand-in] error in " + c.player().getName() + "'s connection: " + e);
        e.printStackTrace();
    }

    private static void close(Conn c) {
        try {
            c.channel().close();
            c.channel().runPendingTasks();
            c.channel().checkException();
        } catch (Throwable e) {
            fail(c, e);
        }
        while (c.channel().readOutbound() != null) {
            // what was still on its way is lost with the connection
        }
    }

    private static Conn conn(UUID id) {
        synchronized (LOCK) {
            return CONNS.get(id);
        }
    }

    /** Every other connected player. */
    private static List<Conn> others(Player p) {
        List<Conn> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Conn c : CONNS.values()) if (!c.player().getUniqueId().equals(p.getUniqueId())) list.add(c);
        }
        return list;
    }

    /** Connected players in the entity's world who can see it; the entity itself too when self is true. */
    private static List<Player> viewers(Entity e, boolean self) {
        List<Player> list = new ArrayList<>();
        for (Player p : e.getWorld().getPlayers()) {
            if (conn(p.getUniqueId()) == null) continue;
            if (p.getEntityId() == e.getEntityId()) {
                if (self) list.add(p);
            } else if (p.canSee(e)) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- state notifications ----

    /** SPAWN_ENTITY (players too, as the newest protocol does) + ENTITY_METADATA (+ equipment) to viewers. */
    public static void spawned(Entity e) {
        for (Player v : viewers(e, false)) sendSpawn(v, e);
    }

    public static void metadata(Entity e) {
        WrapperPlayServerEntityMetadata packet = metadataPacket(e);
        for (Player v : viewers(e, true)) send(v, packet);
    }

    public static void destroyed(Entity e) {
        LAST_EQUIPMENT.remove(e.getEntityId());
        for (Player v : viewers(e, false)) send(v, new WrapperPlayServerDestroyEntities(e.getEntityId()));
    }

    public static void abilities(Player p) {
        GameMode mode = p.getGameMode();
        boolean creative = mode == GameMode.CREATIVE;
        boolean god = creative || mode == GameMode.SPECTATOR;
        // Bukkit's speeds are twice the protocol's (fly 0.1 -> 0.05, walk 0.2 -> 0.1)
        send(p, new WrapperPlayServerPlayerAbilities(god, p.isFlying(), p.getAllowFlight(), creative,
                p.getFlySpeed() / 2, p.getWalkSpeed() / 2));
    }

    /** WINDOW_ITEMS for the player's own window 0 (crafting, armour, storage, hotbar, off hand). */
    public static void inventory(Player p) {
        PlayerInventory inv = p.getInventory();
        if (inv == null) return;
        List<ItemStack> items = new ArrayList<>();
        // Window 0 has 46 slots, but only Bukkit indexes 0 to 40 are mapped, so slots 0 to 4
        // (crafting result and 2x2 grid) always go out empty here, unlike the server, which sends
        // what the player's crafting grid holds.
        for (int i = 0; i < 46; i++) items.add(ItemStack.EMPTY);
        for (int slot = 0; slot <= 40; slot++) {
            int window = windowSlot(slot);
            if (window >= 0 && slot < inv.getSize()) items.set(window, SpigotConversionUtil.fromBukkitItemStack(inv.getItem(slot)));
        }
        send(p, new WrapperPlayServerWindowItems(0, items));
        equipmentIfChanged(p);
    }

    /** One slot of the player's inventory (Bukkit index) as SET_SLOT in window 0. */
    public static void slot(Player p, int slot) {
        int window = windowSlot(slot);
        if (window < 0 || p.getInventory() == null) return;
        send(p, new WrapperPlayServerSetSlot(0, window, SpigotConversionUtil.fromBukkitItemStack(p.getInventory().getItem(slot))));
        equipmentIfChanged(p);
    }

    public static void equipment(LivingEntity e) {
        WrapperPlayServerEntityEquipment packet = equipmentPacket(e);
        if (packet == null) return;
        LAST_EQUIPMENT.put(e.getEntityId(), packet.toString());
        for (Player v : viewers(e, false)) send(v, packet);
    }

    /** RESPAWN, then the respawned player's state; the others see the body go and come back. */
    public static void respawn(Player p) {
        send(p, new WrapperPlayServerRespawn(p.getWorld().getName(), p.getGameMode().name().toLowerCase()));
        abilities(p);
        health(p);
        inventory(p);
        metadata(p);
        for (Player v : viewers(p, false)) {
            send(v, new WrapperPlayServerDestroyEntities(p.getEntityId()));
            sendSpawn(v, p);
        }
    }

    public static void weather(World w) {
        List<PacketWrapper<?>> packets = weatherPackets(w);
        for (Player p : w.getPlayers()) {
            for (PacketWrapper<?> packet : packets) send(p, packet);
        }
    }

    /** DAMAGE_EVENT, which is how the newest protocol shows a hurt entity. */
    public static void hurt(LivingEntity e) {
        for (Player v : viewers(e, true)) send(v, new WrapperPlayServerDamageEvent(e.getEntityId()));
    }

    public static void velocity(Entity e) {
        org.bukkit.util.Vector v = e.getVelocity();
        WrapperPlayServerEntityVelocity packet = new WrapperPlayServerEntityVelocity(e.getEntityId(), new Vector3d(v.getX(), v.getY(), v.getZ()));
        for (Player p : viewers(e, true)) send(p, packet);
    }

    public static void health(Player p) {
        send(p, new WrapperPlayServerUpdateHealth((float) p.getHealth(), p.getFoodLevel(), p.getSaturation()));
    }

    public static void hidden(Player viewer, Entity e) {
        send(viewer, new WrapperPlayServerDestroyEntities(e.getEntityId()));
        if (e instanceof Player) send(viewer, new WrapperPlayServerPlayerInfoRemove(new ArrayList<>(List.of(e.getUniqueId()))));
    }

    public static void shown(Player viewer, Entity e) {
        if (e instanceof Player shownPlayer) {
            Conn c = conn(shownPlayer.getUniqueId());
            if (c != null) send(viewer, info(List.of(c)));
        }
        sendSpawn(viewer, e);
    }

    // ---- packet building ----

    private static WrapperPlayServerPlayerInfoUpdate info(List<Conn> players) {
        List<WrapperPlayServerPlayerInfoUpdate.PlayerInfo> entries = new ArrayList<>();
        for (Conn c : players) entries.add(new WrapperPlayServerPlayerInfoUpdate.PlayerInfo(c.user().getProfile().copy(), true));
        return new WrapperPlayServerPlayerInfoUpdate(EnumSet.of(WrapperPlayServerPlayerInfoUpdate.Action.ADD_PLAYER,
                WrapperPlayServerPlayerInfoUpdate.Action.UPDATE_GAME_MODE, WrapperPlayServerPlayerInfoUpdate.Action.UPDATE_LISTED), entries);
    }

    private static void sendSpawn(Player viewer, Entity e) {
        org.bukkit.Location l = e.getLocation();
        org.bukkit.util.Vector v = e.getVelocity();
        send(viewer, new WrapperPlayServerSpawnEntity(e.getEntityId(), e.getUniqueId(), typeOf(e),
                new com.github.retrooper.packetevents.protocol.world.Location(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()),
                l.getYaw(), 0, new Vector3d(v.getX(), v.getY(), v.getZ())));
        send(viewer, metadataPacket(e));
        if (e instanceof LivingEntity living) {
            WrapperPlayServerEntityEquipment equipment = equipmentPacket(living);
            if (equipment != null && equipment.getEquipment().stream().anyMatch(q -> !q.getItem().isEmpty())) send(viewer, equipment);
        }
    }

    private static EntityType typeOf(Entity e) {
        return EntityTypes.getByName(e.getType().getName());
    }

    private static WrapperPlayServerEntityMetadata metadataPacket(Entity e) {
        boolean sneaking = e instanceof Player p && p.isSneaking();
        boolean sprinting = e instanceof Player p && p.isSprinting();
        boolean swimming = e instanceof LivingEntity l && l.isSwimming();
        boolean gliding = e instanceof LivingEntity l && l.isGliding();
        boolean sleeping = e instanceof HumanEntity h && h.isSleeping();
        // Bit 0x20 is never set, so an invisible entity still shows as visible, unlike the server,
        // which sets 0x20 for an invisible entity.
        int flags = (e.getFireTicks() > 0 ? 0x01 : 0) | (sneaking ? 0x02 : 0) | (sprinting ? 0x08 : 0)
                | (swimming ? 0x10 : 0) | (e.isGlowing() ? 0x40 : 0) | (gliding ? 0x80 : 0);
        // Only these five poses are ever chosen; others the server sends, such as DYING for an
        // entity that has died, never appear here.
        EntityPose pose = sleeping ? EntityPose.SLEEPING : gliding ? EntityPose.FALL_FLYING
                : swimming ? EntityPose.SWIMMING : sneaking ? EntityPose.CROUCHING : EntityPose.STANDING;
        List<EntityData<?>> data = new ArrayList<>();
        data.add(new EntityData<>(0, EntityDataTypes.BYTE, (byte) flags));
        data.add(new EntityData<>(6, EntityDataTypes.ENTITY_POSE, pose));
        if (e instanceof LivingEntity l) data.add(new EntityData<>(9, EntityDataTypes.FLOAT, (float) l.getHealth()));
        return new WrapperPlayServerEntityMetadata(e.getEntityId(), data);
    }

    private static WrapperPlayServerEntityEquipment equipmentPacket(LivingEntity e) {
        EntityEquipment eq = e.getEquipment();
        if (eq == null) return null;
        List<Equipment> list = new ArrayList<>();
        list.add(new Equipment(EquipmentSlot.MAIN_HAND, SpigotConversionUtil.fromBukkitItemStack(eq.getItemInMainHand())));
        list.add(new Equipment(EquipmentSlot.OFF_HAND, SpigotConversionUtil.fromBukkitItemStack(eq.getItemInOffHand())));
        list.add(new Equipment(EquipmentSlot.BOOTS, SpigotConversionUtil.fromBukkitItemStack(eq.getBoots())));
        list.add(new Equipment(EquipmentSlot.LEGGINGS, SpigotConversionUtil.fromBukkitItemStack(eq.getLeggings())));
        list.add(new Equipment(EquipmentSlot.CHEST_PLATE, SpigotConversionUtil.fromBukkitItemStack(eq.getChestplate())));
        list.add(new Equipment(EquipmentSlot.HELMET, SpigotConversionUtil.fromBukkitItemStack(eq.getHelmet())));
        // All six slots are listed every time, empty ones included, unlike the server, which sends
        // only the slots that changed (and, at a spawn, only those that hold something).
        return new WrapperPlayServerEntityEquipment(e.getEntityId(), list);
    }

    /** Sends ENTITY_EQUIPMENT to viewers only when what the entity wears or holds has changed. */
    private static void equipmentIfChanged(LivingEntity e) {
        WrapperPlayServerEntityEquipment packet = equipmentPacket(e);
        if (packet == null) return;
        String now = packet.toString();
        String before = LAST_EQUIPMENT.put(e.getEntityId(), now);
        if (before == null ? packet.getEquipment().stream().allMatch(q -> q.getItem().isEmpty()) : before.equals(now)) return;
        for (Player v : viewers(e, false)) send(v, packet);
    }

    private static List<PacketWrapper<?>> weatherPackets(World w) {
        boolean rain = w.hasStorm();
        List<PacketWrapper<?>> list = new ArrayList<>();
        list.add(new WrapperPlayServerChangeGameState(rain ? WrapperPlayServerChangeGameState.Reason.BEGIN_RAINING
                : WrapperPlayServerChangeGameState.Reason.END_RAINING, 0));
        list.add(new WrapperPlayServerChangeGameState(WrapperPlayServerChangeGameState.Reason.RAIN_LEVEL_CHANGE, rain ? 1 : 0));
        list.add(new WrapperPlayServerChangeGameState(WrapperPlayServerChangeGameState.Reason.THUNDER_LEVEL_CHANGE,
                rain && w.isThundering() ? 1 : 0));
        return list;
    }

    /**
     * Bukkit inventory index to the slot of the player's window 0: 0-8 hotbar -> 36-44, 9-35 -> 9-35,
     * boots/legs/chest/helmet 36-39 -> 8/7/6/5, off hand 40 -> 45; -1 for anything else.
     */
    private static int windowSlot(int slot) {
        if (slot >= 0 && slot <= 8) return 36 + slot;
        if (slot >= 9 && slot <= 35) return slot;
        if (slot >= 36 && slot <= 39) return 44 - slot;
        if (slot == 40) return 45;
        return -1;
    }
}
