// A stand-in for the Minecraft server: what a player's client does (console lines "NAME VERB ..."). Each verb
// fires the events the real client action fires, then applies the default outcome unless an event was cancelled.
package standin;

import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientClientStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Furnace;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public final class Actions {
    /** The item each player carries on the cursor of an open window. */
    private static final Map<Player, ItemStack> CURSOR = new ConcurrentHashMap<>();

    private Actions() {
    }

    public static final String HELP = String.join("\n",
            "chat TEXT | cmd /LINE | move X Y Z [YAW PITCH] (~ relative) | turn YAW PITCH | tp X Y Z [WORLD] | sneak [on|off]",
            "break X Y Z | place X Y Z | left [X Y Z] | right [X Y Z] | glide [on|off] | boost | empty X Y Z [FACE]",
            "fill X Y Z | eat | splash [X Y Z] | cloud | drop [all] | pickup [ID] | hold SLOT | swap | open [X Y Z|ID]",
            "slot RAW [left|right|shift] | drag RAW... | close | shoot [FORCE] | throw | fish | sleep X Y Z",
            "wear [N] | xp N | hurt CAUSE AMOUNT | attack NAME|ID [AMOUNT] | heal AMOUNT | die | respawn | smelt X Y Z");

    public static void run(Player p, String[] words) {
        if (words.length == 0) {
            Out.line(HELP);
            return;
        }
        String[] a = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "chat" -> chat(p, String.join(" ", a));
            case "cmd" -> command(p, String.join(" ", a));
            case "move" -> move(p, a);
            case "turn" -> turn(p, a);
            case "tp" -> {
                Location l = loc(p, a, 0);
                World w = a.length > 3 ? Srv.get().getWorld(a[3]) : l.getWorld();
                if (w == null) Out.line("No such world: " + a[3]);
                else p.teleport(new Location(w, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
            }
            case "sneak" -> sneak(p, onOff(a, !p.isSneaking()));
            case "break" -> breakBlock(p, block(p, a, 0));
            case "place" -> place(p, block(p, a, 0));
            case "left" -> click(p, false, a.length >= 3 ? block(p, a, 0) : null);
            case "right", "boost" -> click(p, true, a.length >= 3 ? block(p, a, 0) : null);
            case "glide" -> glide(p, onOff(a, !p.isGliding()));
            case "empty" -> empty(p, block(p, a, 0), a.length > 3 ? BlockFace.valueOf(a[3].toUpperCase(Locale.ROOT)) : BlockFace.UP);
            case "fill" -> fill(p, block(p, a, 0));
            case "eat", "drink" -> eat(p);
            case "splash" -> splash(p, a.length >= 3 ? loc(p, a, 0) : p.getLocation());
            case "cloud" -> cloud(p);
            case "drop" -> drop(p, a.length > 0 && a[0].equals("all"));
            case "pickup" -> pickup(p, a.length > 0 ? a[0] : null);
            case "hold" -> hold(p, Integer.parseInt(a[0]));
            case "swap" -> swap(p);
            case "open" -> open(p, a);
            case "slot" -> slot(p, Integer.parseInt(a[0]), a.length > 1 ? a[1] : "left");
            case "drag" -> drag(p, a);
            case "close" -> p.closeInventory();
            case "shoot" -> shoot(p, a.length > 0 ? Float.parseFloat(a[0]) : 1.0f);
            case "throw" -> throwItem(p);
            case "fish" -> fish(p);
            case "sleep" -> sleep(p, block(p, a, 0));
            case "wear" -> wear(p, a.length > 0 ? Integer.parseInt(a[0]) : 1);
            case "xp" -> xp(p, Integer.parseInt(a[0]));
            case "hurt" -> LivingImpl.hurt(p, Double.parseDouble(a[1]), DamageCause.valueOf(a[0].toUpperCase(Locale.ROOT)), null, null);
            case "attack" -> attack(p, a);
            case "heal" -> heal(p, Double.parseDouble(a[0]), a.length > 1
                    ? EntityRegainHealthEvent.RegainReason.valueOf(a[1].toUpperCase(Locale.ROOT))
                    : EntityRegainHealthEvent.RegainReason.SATIATED);
            case "die" -> LivingImpl.hurt(p, p.getHealth() + p.getAbsorptionAmount(), DamageCause.CUSTOM, null, null);
            case "respawn" -> respawn(p);
            case "smelt" -> smelt(block(p, a, 0));
            default -> Out.line("Unknown player action '" + words[0] + "'. Actions:\n" + HELP);
        }
    }

    // ---- parsing ----

    private static double coord(String s, double base) {
        if (s.startsWith("~")) {
            return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0);
        }
        return Double.parseDouble(s);
    }

    private static Location loc(Player p, String[] a, int i) {
        Location l = p.getLocation();
        return new Location(p.getWorld(), coord(a[i], l.getX()), coord(a[i + 1], l.getY()), coord(a[i + 2], l.getZ()),
                l.getYaw(), l.getPitch());
    }

    private static Block block(Player p, String[] a, int i) {
        Location l = loc(p, a, i);
        return p.getWorld().getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    private static boolean onOff(String[] a, boolean toggled) {
        return a.length == 0 ? toggled : a[0].equalsIgnoreCase("on") || a[0].equalsIgnoreCase("true");
    }

    private static <T extends Event> T fire(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    private static boolean creative(Player p) {
        return p.getGameMode() == GameMode.CREATIVE;
    }

    /** One item of the main hand is used up (not in creative mode). */
    private static void useOne(Player p) {
        if (creative(p)) {
            return;
        }
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (empty(hand)) {
            return;
        }
        hand.setAmount(hand.getAmount() - 1);
        p.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
    }

    /** Outside creative: uses one held item and puts [result] in the hand, or in the inventory if some are left. */
    private static void useOneFor(Player p, ItemStack result) {
        if (creative(p)) {
            return;
        }
        useOne(p);
        if (held(p) == null) {
            p.getInventory().setItemInMainHand(result);
        } else {
            p.getInventory().addItem(result);
        }
    }

    private static ItemStack held(Player p) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        return empty(hand) ? null : hand;
    }

    // ---- chat and commands ----

    /** Chat runs on its own thread, as a server's chat does; the main thread waits for it here. */
    public static void chat(Player p, String message) {
        if (message.startsWith("/")) {
            command(p, message);
            return;
        }
        Thread t = new Thread(() -> {
            Set<Player> recipients = new LinkedHashSet<>(Bukkit.getOnlinePlayers());
            AsyncPlayerChatEvent e = fire(new AsyncPlayerChatEvent(true, p, message, recipients));
            if (e.isCancelled()) {
                return;
            }
            String line = String.format(e.getFormat(), e.getPlayer().getDisplayName(), e.getMessage());
            Out.line(line);
            for (Player r : e.getRecipients()) {
                Out.perceive(r.getName(), "chat: " + line);
            }
        }, "Async Chat Thread - " + p.getName());
        t.start();
        try {
            t.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** A typed command line: the preprocess event may change or cancel it, then the server runs it. */
    public static void command(Player p, String line) {
        String typed = line.startsWith("/") ? line : "/" + line;
        PlayerCommandPreprocessEvent e = fire(new PlayerCommandPreprocessEvent(p, typed));
        if (e.isCancelled()) {
            return;
        }
        String msg = e.getMessage();
        Out.line(e.getPlayer().getName() + " issued server command: " + msg);
        Bukkit.dispatchCommand(e.getPlayer(), msg.startsWith("/") ? msg.substring(1) : msg);
    }

    // ---- moving ----

    private static void move(Player p, String[] a) {
        Location to = loc(p, a, 0);
        if (a.length >= 5) {
            to.setYaw(Float.parseFloat(a[3]));
            to.setPitch(Float.parseFloat(a[4]));
        }
        walk(p, to);
    }

    private static void turn(Player p, String[] a) {
        Location to = p.getLocation();
        to.setYaw(Float.parseFloat(a[0]));
        to.setPitch(Float.parseFloat(a[1]));
        walk(p, to);
    }

    /** PlayerMoveEvent; if cancelled the player stays at from, else goes to the event's final to. */
    private static void walk(Player p, Location to) {
        Location from = p.getLocation();
        PlayerMoveEvent e = fire(new PlayerMoveEvent(p, from, to.clone()));
        if (e.isCancelled() || e.getTo() == null) {
            ((EntityImpl) p).put(from);
            return;
        }
        if (!p.getLocation().equals(from)) return; // teleported by a listener: the move is dropped, as on a server
        Location dest = e.getTo();
        float fall = p.getFallDistance();
        if (dest.getY() < from.getY()) {
            p.setFallDistance(fall + (float) (from.getY() - dest.getY()));
        }
        ((EntityImpl) p).put(dest);
        if (p.isSleeping() && !dest.toVector().equals(from.toVector())) {
            ((PlayerImpl) p).setSleeping(false);
        }
        Block below = dest.getWorld().getBlockAt(dest.getBlockX(), (int) Math.floor(dest.getY() - 0.01), dest.getBlockZ());
        if (below.getType().isSolid()) {
            float dist = p.getFallDistance();
            p.setFallDistance(0f);
            if (dist > 3.0f && !p.isFlying()) {
                LivingImpl.hurt(p, Math.ceil(dist - 3.0f), DamageCause.FALL, null, null);
            }
        }
    }

    private static void sneak(Player p, boolean on) {
        if (!fire(new PlayerToggleSneakEvent(p, on)).isCancelled()) {
            p.setSneaking(on);
        }
    }

    private static void glide(Player p, boolean on) {
        if (!fire(new EntityToggleGlideEvent(p, on)).isCancelled()) {
            p.setGliding(on);
        }
    }

    // ---- blocks ----

    private static int expFor(Material m) {
        // Fixed amounts, where a server drops a random one (coal ore 0 to 2, diamond ore 3 to 7,
        // redstone ore 1 to 5); every other ore, deepslate redstone and coal included, gives 0
        // here.
        return switch (m) {
            case COAL_ORE -> 1;
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> 5;
            case REDSTONE_ORE -> 3;
            default -> 0;
        };
    }

    private static void breakBlock(Player p, Block b) {
        if (b.getType().isAir()) {
            Out.line(p.getName() + " cannot break air");
            return;
        }
        ItemStack tool = held(p);
        // The clicked face is always UP here; a client reports the face it actually hit.
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, tool, b, BlockFace.UP));
        if (click.useInteractedBlock() == Event.Result.DENY) {
            return;
        }
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        e.setExpToDrop(creative(p) ? 0 : expFor(b.getType()));
        if (fire(e).isCancelled()) {
            return;
        }
        List<ItemStack> drops = new ArrayList<>(b.getDrops(tool, p));
        Location at = b.getLocation().add(0.5, 0.5, 0.5);
        b.setType(Material.AIR);
        if (e.isDropItems() && !creative(p)) {
            for (ItemStack d : drops) {
                b.getWorld().dropItemNaturally(at, d);
            }
        }
        if (e.getExpToDrop() > 0) {
            b.getWorld().spawn(at, org.bukkit.entity.ExperienceOrb.class, o -> o.setExperience(e.getExpToDrop()));
        }
        if (tool != null && isTool(tool.getType()) && !creative(p)) {
            wear(p, 1);
        }
    }

    private static boolean isTool(Material m) {
        String n = m.name();
        return n.endsWith("_PICKAXE") || n.endsWith("_SWORD") || n.endsWith("_AXE") || n.endsWith("_SHOVEL")
                || n.endsWith("_HOE") || m == Material.FISHING_ROD || m == Material.BOW;
    }

    /** Places the held block at b, against the block below it (clicking its top face). */
    private static void place(Player p, Block b) {
        ItemStack item = held(p);
        if (item == null || !item.getType().isBlock()) {
            Out.line(p.getName() + " holds no block to place");
            return;
        }
        // The block below is always the one clicked, on its top face, whatever a real client would
        // be aiming at.
        Block against = b.getRelative(BlockFace.DOWN);
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, against, BlockFace.UP));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        BlockState replaced = b.getState();
        b.setType(item.getType());
        BlockPlaceEvent e = fire(new BlockPlaceEvent(b, replaced, against, item.clone(), p, true, EquipmentSlot.HAND));
        if (e.isCancelled() || !e.canBuild()) {
            replaced.update(true);
            return;
        }
        useOne(p);
    }

    // ---- clicks ----

    /** A left or right click on air (block == null) or on a block, with what the hand holds. */
    private static void click(Player p, boolean right, Block b) {
        ItemStack item = held(p);
        Action action = b == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR)
                : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
        PlayerInteractEvent e = fire(new PlayerInteractEvent(p, action, item, b, b == null ? null : BlockFace.UP));
        if (!right) {
            return;
        }
        if (b != null && e.useInteractedBlock() != Event.Result.DENY && !p.isSneaking()) {
            if (b.getType().name().endsWith("_BED")) {
                enterBed(p, b);
                return;
            }
            if (b.getState() instanceof Container c) {
                p.openInventory(c.getInventory());
                return;
            }
        }
        if (item != null && e.useItemInHand() != Event.Result.DENY
                && item.getType() == Material.FIREWORK_ROCKET && p.isGliding()) {
            p.setVelocity(p.getLocation().getDirection().multiply(1.5));
            useOne(p);
        }
    }

    // ---- buckets ----

    private static void empty(Player p, Block clicked, BlockFace face) {
        ItemStack item = held(p);
        if (item == null || (item.getType() != Material.WATER_BUCKET && item.getType() != Material.LAVA_BUCKET)) {
            Out.line(p.getName() + " holds no water or lava bucket");
            return;
        }
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, clicked, face));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        Block target = clicked.getRelative(face);
        PlayerBucketEmptyEvent e = fire(new PlayerBucketEmptyEvent(p, target, clicked, face, item.getType(),
                new ItemStack(Material.BUCKET), EquipmentSlot.HAND));
        if (e.isCancelled()) {
            return;
        }
        // Water is placed in any world here; a server makes it evaporate in the nether.
        target.setType(item.getType() == Material.WATER_BUCKET ? Material.WATER : Material.LAVA);
        if (!creative(p)) {
            p.getInventory().setItemInMainHand(e.getItemStack());
        }
    }

    private static void fill(Player p, Block b) {
        ItemStack item = held(p);
        if (item == null || item.getType() != Material.BUCKET) {
            Out.line(p.getName() + " holds no empty bucket");
            return;
        }
        // Any water or lava block fills the bucket here, with no check that it is a source block
        // as a server requires.
        if (b.getType() != Material.WATER && b.getType() != Material.LAVA) {
            Out.line("No water or lava at " + b.getX() + " " + b.getY() + " " + b.getZ());
            return;
        }
        Material filled = b.getType() == Material.WATER ? Material.WATER_BUCKET : Material.LAVA_BUCKET;
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, b, BlockFace.UP));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        PlayerBucketFillEvent e = fire(new PlayerBucketFillEvent(p, b, b, BlockFace.UP, Material.BUCKET,
                new ItemStack(filled), EquipmentSlot.HAND));
        if (e.isCancelled()) {
            return;
        }
        b.setType(Material.AIR);
        useOneFor(p, e.getItemStack());
    }

    // ---- eating and potions ----

    private static int[] food(Material m) {
        return switch (m) {
            case BREAD -> new int[] {5, 60};
            case APPLE -> new int[] {4, 24};
            case GOLDEN_APPLE -> new int[] {4, 96};
            case COOKED_BEEF, COOKED_PORKCHOP -> new int[] {8, 128};
            case BAKED_POTATO -> new int[] {5, 60};
            case COOKED_COD -> new int[] {5, 60};
            case COOKIE, MELON_SLICE, SWEET_BERRIES -> new int[] {2, 4};
            case ROTTEN_FLESH -> new int[] {4, 8};
            // Every edible material not listed gets 3 food and 1.8 saturation, and no food gives
            // side effects such as a golden apple's absorption.
            default -> new int[] {3, 18};
        };
    }

    private static void eat(Player p) {
        ItemStack item = held(p);
        if (item == null || !(item.getType().isEdible() || item.getType() == Material.POTION
                || item.getType() == Material.MILK_BUCKET)) {
            Out.line(p.getName() + " holds nothing to eat or drink");
            return;
        }
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        PlayerItemConsumeEvent e = fire(new PlayerItemConsumeEvent(p, item.clone(), EquipmentSlot.HAND));
        if (e.isCancelled()) {
            p.updateInventory();
            return;
        }
        Material m = item.getType();
        if (m.isEdible()) {
            int[] f = food(m);
            int level = Math.min(20, p.getFoodLevel() + f[0]);
            p.setFoodLevel(level);
            p.setSaturation(Math.min(level, p.getSaturation() + f[1] / 10.0f));
            useOne(p);
        } else if (m == Material.MILK_BUCKET) {
            for (var effect : new ArrayList<>(p.getActivePotionEffects())) {
                p.removePotionEffect(effect.getType());
            }
            if (!creative(p)) {
                p.getInventory().setItemInMainHand(new ItemStack(Material.BUCKET));
            }
        } else {
            // A drunk potion only turns into a glass bottle; its effects are not given to the
            // player as a server would give them.
            useOneFor(p, new ItemStack(Material.GLASS_BOTTLE));
        }
    }

    /** The held splash potion is thrown and breaks at `at`: living entities within 4 blocks are affected. */
    private static void splash(Player p, Location at) {
        ItemStack item = held(p);
        if (item == null || item.getType() != Material.SPLASH_POTION) {
            Out.line(p.getName() + " holds no splash potion");
            return;
        }
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        ThrownPotion potion = p.launchProjectile(ThrownPotion.class);
        if (!potion.isValid()) {
            return;
        }
        potion.setItem(item.clone());
        useOne(p);
        potion.teleport(at);
        Map<LivingEntity, Double> affected = new LinkedHashMap<>();
        for (Entity e : at.getWorld().getNearbyEntities(at, 4.0, 2.0, 4.0)) {
            if (e instanceof LivingEntity le) {
                double d = le.getLocation().distance(at);
                if (d <= 4.0) {
                    affected.put(le, 1.0 - d / 4.0);
                }
            }
        }
        Block hit = at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ());
        PotionSplashEvent e = fire(new PotionSplashEvent(potion, null, hit, BlockFace.UP, affected));
        potion.remove();
        if (e.isCancelled()) {
            return;
        }
        // Each reached entity is only reported with its intensity; the potion's effects are not
        // applied to anyone.
        for (LivingEntity le : e.getAffectedEntities()) {
            Out.line("splash potion reaches " + le.getName() + " (intensity " + String.format(Locale.ROOT, "%.2f", e.getIntensity(le)) + ")");
        }
    }

    /** A lingering cloud at the player's feet applies to the living entities within 3 blocks. */
    private static void cloud(Player p) {
        Location at = p.getLocation();
        AreaEffectCloud cloud = at.getWorld().spawn(at, AreaEffectCloud.class);
        List<LivingEntity> inside = new ArrayList<>();
        for (Entity e : at.getWorld().getNearbyEntities(at, 3.0, 1.0, 3.0)) {
            if (e instanceof LivingEntity le) {
                inside.add(le);
            }
        }
        AreaEffectCloudApplyEvent e = fire(new AreaEffectCloudApplyEvent(cloud, inside));
        cloud.remove();
        // Affected entities are only reported; no effect is applied and the cloud exists for this
        // single check only.
        if (!e.isCancelled()) {
            for (LivingEntity le : e.getAffectedEntities()) {
                Out.line("lingering cloud applies to " + le.getName());
            }
        }
    }

    // ---- items ----

    private static void drop(Player p, boolean all) {
        ItemStack hand = held(p);
        if (hand == null) {
            return;
        }
        int n = all ? hand.getAmount() : 1;
        ItemStack thrown = hand.clone();
        thrown.setAmount(n);
        hand.setAmount(hand.getAmount() - n);
        p.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
        Item item = p.getWorld().dropItem(p.getEyeLocation().subtract(0, 0.3, 0), thrown);
        item.setVelocity(p.getLocation().getDirection().multiply(0.3));
        item.setPickupDelay(40);
        if (fire(new PlayerDropItemEvent(p, item)).isCancelled()) {
            item.remove();
            ItemStack back = held(p);
            if (back == null) {
                p.getInventory().setItemInMainHand(thrown);
            } else {
                back.setAmount(back.getAmount() + n);
                p.getInventory().setItemInMainHand(back);
            }
        }
    }

    /** Picks up the item entity with that id, or the nearest one within 3 blocks. */
    private static void pickup(Player p, String id) {
        Item found = null;
        double best = Double.MAX_VALUE;
        for (Entity e : p.getWorld().getEntities()) {
            if (!(e instanceof Item it) || !it.isValid()) {
                continue;
            }
            if (id != null) {
                if (String.valueOf(it.getEntityId()).equals(id)) {
                    found = it;
                }
                continue;
            }
            double d = it.getLocation().distance(p.getLocation());
            if (d <= 3.0 && d < best) {
                best = d;
                found = it;
            }
        }
        if (found == null) {
            Out.line("No item to pick up near " + p.getName());
            return;
        }
        ItemStack stack = found.getItemStack();
        // remaining is always 0, even when addItem then leaves items behind; a server passes the
        // amount that will stay on the ground.
        if (fire(new EntityPickupItemEvent(p, found, 0)).isCancelled()) {
            return;
        }
        HashMap<Integer, ItemStack> left = p.getInventory().addItem(stack.clone());
        if (left.isEmpty()) {
            found.remove();
        } else {
            found.setItemStack(left.values().iterator().next());
        }
    }

    private static void hold(Player p, int slot) {
        int prev = p.getInventory().getHeldItemSlot();
        if (!fire(new PlayerItemHeldEvent(p, prev, slot)).isCancelled()) {
            p.getInventory().setHeldItemSlot(slot);
        }
    }

    private static void swap(Player p) {
        PlayerInventory inv = p.getInventory();
        PlayerSwapHandItemsEvent e = fire(new PlayerSwapHandItemsEvent(p, inv.getItemInOffHand(), inv.getItemInMainHand()));
        if (!e.isCancelled()) {
            inv.setItemInMainHand(e.getMainHandItem());
            inv.setItemInOffHand(e.getOffHandItem());
        }
    }

    private static void wear(Player p, int amount) {
        ItemStack item = held(p);
        if (item == null) {
            return;
        }
        PlayerItemDamageEvent e = fire(new PlayerItemDamageEvent(p, item, amount));
        if (e.isCancelled() || e.getDamage() <= 0) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        int damage = meta.getPersistentDataContainer().getOrDefault(DAMAGE, PersistentDataType.INTEGER, 0) + e.getDamage();
        int max = maxDurability(item.getType());
        if (damage >= max) {
            p.getInventory().setItemInMainHand(null);
            Out.perceive(p.getName(), "sound: entity.item.break (" + item.getType() + " broke)");
            return;
        }
        meta.getPersistentDataContainer().set(DAMAGE, PersistentDataType.INTEGER, damage);
        item.setItemMeta(meta);
        p.getInventory().setItemInMainHand(item);
    }

    /** Where the stand-in keeps an item's wear (Bukkit's Damageable meta is not part of the stand-in). */
    private static final NamespacedKey DAMAGE = NamespacedKey.minecraft("damage");

    /**
     * Tier prefixes give tool durabilities (iron 250, diamond 1561), so iron and diamond armour
     * get those tool numbers too; every leather piece gets 65 and golden and netherite items fall
     * to 100, unlike their durability on a server.
     */
    private static int maxDurability(Material m) {
        String n = m.name();
        if (n.startsWith("WOODEN_")) {
            return 59;
        } else if (n.startsWith("STONE_")) {
            return 131;
        } else if (n.startsWith("IRON_")) {
            return 250;
        } else if (n.startsWith("DIAMOND_")) {
            return 1561;
        } else if (n.startsWith("LEATHER_")) {
            return 65;
        }
        return switch (m) {
            case BOW -> 384;
            case CROSSBOW -> 465;
            case FISHING_ROD -> 64;
            case ELYTRA -> 432;
            case TRIDENT -> 250;
            case SHIELD -> 336;
            default -> 100;
        };
    }

    private static void xp(Player p, int amount) {
        PlayerExpChangeEvent e = fire(new PlayerExpChangeEvent(p, amount));
        p.giveExp(e.getAmount());
    }

    // ---- inventories ----

    /** open X Y Z: a container block; open ID: a villager's trades (or any inventory-holding entity). */
    private static void open(Player p, String[] a) {
        if (a.length >= 3) {
            Block b = block(p, a, 0);
            if (b.getState() instanceof Container c) {
                p.openInventory(c.getInventory());
            } else {
                Out.line("No container at " + b.getX() + " " + b.getY() + " " + b.getZ());
            }
            return;
        }
        if (a.length == 1) {
            Entity e = entity(p, a[0]);
            if (e instanceof org.bukkit.inventory.Merchant m) {
                p.openInventory(new MerchantInventoryImpl(m));
            } else if (e instanceof org.bukkit.inventory.InventoryHolder h) {
                p.openInventory(h.getInventory());
            } else {
                Out.line("Nothing to open: " + a[0]);
            }
            return;
        }
        Out.line(p.getName() + " looks at their own inventory (no event, as on a server)");
    }

    /** A click on a raw slot of the open window (the player's own inventory window when none is open). */
    private static void slot(Player p, int raw, String how) {
        InventoryView view = p.getOpenInventory();
        ClickType type = switch (how.toLowerCase(Locale.ROOT)) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            default -> ClickType.LEFT;
        };
        ItemStack cursor = CURSOR.get(p);
        ItemStack current = raw < 0 ? null : view.getItem(raw);
        // Right clicks pick the same actions as left ones, so PICKUP_HALF and PLACE_ONE never
        // occur, and a cursor over a like stack gives SWAP_WITH_CURSOR where a server would merge
        // with PLACE_ALL or PLACE_SOME.
        InventoryAction action = type.isShiftClick() ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                : empty(cursor) ? (empty(current) ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL)
                : empty(current) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent e = fire(new InventoryClickEvent(view, view.getSlotType(raw), raw, type, action));
        if (e.isCancelled() || raw < 0) {
            p.updateInventory();
            return;
        }
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            if (empty(current)) {
                return;
            }
            Inventory other = e.getClickedInventory() == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            HashMap<Integer, ItemStack> left = other.addItem(current.clone());
            view.setItem(raw, left.isEmpty() ? null : left.values().iterator().next());
        } else {
            view.setItem(raw, empty(cursor) ? null : cursor);
            if (empty(current)) {
                CURSOR.remove(p);
            } else {
                CURSOR.put(p, current);
            }
        }
    }

    /** The cursor's items spread evenly over the raw slots. */
    private static void drag(Player p, String[] a) {
        InventoryView view = p.getOpenInventory();
        ItemStack cursor = CURSOR.get(p);
        if (empty(cursor) || a.length == 0) {
            Out.line(p.getName() + " has nothing on the cursor to drag");
            return;
        }
        // Only an even left drag is built, e.g. 10 items over 3 slots puts 3 in each and keeps 1
        // on the cursor; right drags placing one item per slot are not offered.
        int each = Math.max(1, cursor.getAmount() / a.length);
        Map<Integer, ItemStack> slots = new LinkedHashMap<>();
        int left = cursor.getAmount();
        for (String s : a) {
            if (left <= 0) {
                break;
            }
            ItemStack put = cursor.clone();
            put.setAmount(Math.min(each, left));
            left -= put.getAmount();
            slots.put(Integer.parseInt(s), put);
        }
        ItemStack newCursor = null;
        if (left > 0) {
            newCursor = cursor.clone();
            newCursor.setAmount(left);
        }
        InventoryDragEvent e = fire(new InventoryDragEvent(view, newCursor, cursor, false, slots));
        if (e.isCancelled()) {
            p.updateInventory();
            return;
        }
        for (Map.Entry<Integer, ItemStack> en : slots.entrySet()) {
            view.setItem(en.getKey(), en.getValue());
        }
        if (empty(e.getCursor())) {
            CURSOR.remove(p);
        } else {
            CURSOR.put(p, e.getCursor());
        }
    }

    // ---- projectiles, fishing, sleeping ----

    /** Draws the held bow: an arrow is made, EntityShootBowEvent, then it flies (ProjectileLaunchEvent). */
    private static void shoot(Player p, float force) {
        ItemStack bow = held(p);
        // A crossbow fires at once like a bow, with no loading step first.
        if (bow == null || (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW)) {
            Out.line(p.getName() + " holds no bow");
            return;
        }
        int arrowSlot = p.getInventory().first(Material.ARROW);
        if (arrowSlot < 0 && !creative(p)) {
            Out.line(p.getName() + " has no arrows");
            return;
        }
        ItemStack consumable = new ItemStack(Material.ARROW);
        Things.ProjectileImpl arrow = (Things.ProjectileImpl) Spawner.make((WorldImpl) p.getWorld(), p.getEyeLocation(),
                org.bukkit.entity.EntityType.ARROW);
        arrow.shooter = p;
        arrow.velocity = p.getLocation().getDirection().multiply(3.0 * force);
        EntityShootBowEvent e = fire(new EntityShootBowEvent(p, bow, consumable, arrow, EquipmentSlot.HAND, force, !creative(p)));
        if (e.isCancelled()) {
            p.updateInventory();
            return;
        }
        if (e.getProjectile() == arrow && !arrow.dead) {
            ((WorldImpl) p.getWorld()).add(arrow);
        }
        if (e.shouldConsumeItem() && arrowSlot >= 0) {
            p.getInventory().removeItem(new ItemStack(Material.ARROW));
        }
        wear(p, 1);
    }

    /** Throws the held snowball, egg or ender pearl. */
    private static void throwItem(Player p) {
        ItemStack item = held(p);
        if (item == null) {
            Out.line(p.getName() + " holds nothing to throw");
            return;
        }
        Class<? extends Projectile> kind = switch (item.getType()) {
            case SNOWBALL -> Snowball.class;
            case EGG -> Egg.class;
            case SPLASH_POTION, LINGERING_POTION -> ThrownPotion.class;
            default -> null;
        };
        if (kind == null) {
            Out.line(p.getName() + " cannot throw " + item.getType());
            return;
        }
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null));
        if (click.useItemInHand() == Event.Result.DENY) {
            return;
        }
        Projectile pr = p.launchProjectile(kind);
        if (pr.isValid()) {
            useOne(p);
        }
    }

    /** Casts the held rod and reels in a fish: FISHING, then CAUGHT_FISH with the fish item. */
    private static void fish(Player p) {
        ItemStack rod = held(p);
        if (rod == null || rod.getType() != Material.FISHING_ROD) {
            Out.line(p.getName() + " holds no fishing rod");
            return;
        }
        // The bobber lands 5 blocks ahead at the player's own height and a cod is caught at once;
        // a server waits for a bite and draws the catch from its loot tables.
        Location water = p.getLocation().add(p.getLocation().getDirection().setY(0).normalize().multiply(5));
        Things.ProjectileImpl hook = (Things.ProjectileImpl) Spawner.make((WorldImpl) p.getWorld(), water,
                org.bukkit.entity.EntityType.FISHING_BOBBER);
        hook.shooter = p;
        if (fire(new PlayerFishEvent(p, null, hook, EquipmentSlot.HAND, PlayerFishEvent.State.FISHING)).isCancelled()) {
            return;
        }
        ((WorldImpl) p.getWorld()).add(hook);
        Item fish = p.getWorld().dropItem(water, new ItemStack(Material.COD));
        PlayerFishEvent e = new PlayerFishEvent(p, fish, hook, EquipmentSlot.HAND, PlayerFishEvent.State.CAUGHT_FISH);
        e.setExpToDrop(1 + (int) (Math.random() * 6));
        fire(e);
        hook.remove();
        if (e.isCancelled()) {
            fish.remove();
            return;
        }
        if (fish.isValid()) {
            Vector pull = p.getLocation().toVector().subtract(water.toVector()).multiply(0.1);
            fish.setVelocity(pull.setY(pull.getY() + 0.3));
        }
        if (e.getExpToDrop() > 0) {
            p.getWorld().spawn(p.getLocation(), org.bukkit.entity.ExperienceOrb.class, o -> o.setExperience(e.getExpToDrop()));
        }
        wear(p, 1);
    }

    private static void sleep(Player p, Block bed) {
        if (!bed.getType().name().endsWith("_BED")) {
            Out.line("No bed at " + bed.getX() + " " + bed.getY() + " " + bed.getZ());
            return;
        }
        click(p, true, bed);
    }

    /** Night (and the overworld) lets a player sleep; the event fires either way, as on a server. */
    private static void enterBed(Player p, Block bed) {
        World w = bed.getWorld();
        long time = w.getTime() % 24000;
        // Only dimension, time and thunder are checked, so NOT_SAFE, TOO_FAR_AWAY and
        // OTHER_PROBLEM never result, though a server checks for nearby monsters, distance and an
        // occupied bed.
        PlayerBedEnterEvent.BedEnterResult result = w.getEnvironment() != World.Environment.NORMAL
                ? PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_HERE
                : time >= 12542 && time <= 23459 || w.isThundering() ? PlayerBedEnterEvent.BedEnterResult.OK
                : PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_NOW;
        PlayerBedEnterEvent e = fire(new PlayerBedEnterEvent(p, bed, result));
        if (e.isCancelled()) {
            return;
        }
        if (result == PlayerBedEnterEvent.BedEnterResult.OK) {
            ((PlayerImpl) p).setSleeping(true);
            Out.perceive(p.getName(), "sleeping in the bed at " + bed.getX() + " " + bed.getY() + " " + bed.getZ());
        } else if (result == PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_NOW) {
            Out.perceive(p.getName(), "actionbar: You can sleep only at night or during thunderstorms");
        } else {
            w.createExplosion(bed.getLocation().add(0.5, 0.5, 0.5), 5.0f, true, true);
        }
    }

    // ---- combat and health ----

    private static Entity entity(Player p, String nameOrId) {
        Player other = Srv.player(nameOrId);
        if (other != null) {
            return other;
        }
        for (Entity e : p.getWorld().getEntities()) {
            if (String.valueOf(e.getEntityId()).equals(nameOrId)) {
                return e;
            }
        }
        return null;
    }

    private static double weaponDamage(ItemStack item) {
        if (item == null) {
            return 1.0;
        }
        // Only four swords are known; axes, golden and netherite swords and every other item hit
        // for 1.
        return switch (item.getType()) {
            case WOODEN_SWORD -> 4.0;
            case STONE_SWORD -> 5.0;
            case IRON_SWORD -> 6.0;
            case DIAMOND_SWORD -> 7.0;
            default -> 1.0;
        };
    }

    /** A melee hit on an entity: EntityDamageByEntityEvent through the damage path. */
    private static void attack(Player p, String[] a) {
        Entity target = entity(p, a[0]);
        if (!(target instanceof LivingEntity le)) {
            Out.line("Nothing to attack: " + a[0]);
            return;
        }
        double amount = a.length > 1 ? Double.parseDouble(a[1]) : weaponDamage(held(p));
        le.damage(amount, p);
        ItemStack weapon = held(p);
        if (weapon != null && isTool(weapon.getType())) {
            wear(p, 1);
        }
    }

    private static void heal(Player p, double amount, EntityRegainHealthEvent.RegainReason reason) {
        if (p.isDead()) {
            return;
        }
        EntityRegainHealthEvent e = fire(new EntityRegainHealthEvent(p, amount, reason));
        if (!e.isCancelled()) {
            p.setHealth(Math.min(p.getMaxHealth(), p.getHealth() + e.getAmount()));
        }
    }

    /** The death screen's Respawn button: the client's packet, then the respawn if it got through. */
    private static void respawn(Player p) {
        if (!p.isDead()) {
            Out.line(p.getName() + " is not dead");
            return;
        }
        PacketBridge.receive(p, new WrapperPlayClientClientStatus(WrapperPlayClientClientStatus.Action.PERFORM_RESPAWN), () -> {
            PlayerRespawnEvent e = fire(new PlayerRespawnEvent(p, p.getWorld().getSpawnLocation(), false));
            ((PlayerImpl) p).respawn(e.getRespawnLocation());
        });
    }

    // ---- furnace ----

    private static Material cooked(Material m) {
        return switch (m) {
            case BEEF -> Material.COOKED_BEEF;
            case PORKCHOP -> Material.COOKED_PORKCHOP;
            case COD -> Material.COOKED_COD;
            case POTATO -> Material.BAKED_POTATO;
            case IRON_ORE -> Material.IRON_INGOT;
            case GOLD_ORE -> Material.GOLD_INGOT;
            case SAND -> Material.GLASS;
            case COBBLESTONE -> Material.STONE;
            default -> null;
        };
    }

    /** The furnace at b starts cooking its input (slot 0); after totalCookTime ticks one item is done. */
    private static void smelt(Block b) {
        if (!(b.getState() instanceof Furnace furnace)) {
            Out.line("No furnace at " + b.getX() + " " + b.getY() + " " + b.getZ());
            return;
        }
        Inventory inv = furnace.getInventory();
        ItemStack input = inv.getItem(0);
        Material out = empty(input) ? null : cooked(input.getType());
        if (out == null) {
            Out.line("The furnace at " + b.getX() + " " + b.getY() + " " + b.getZ() + " has nothing it can cook");
            return;
        }
        // No fuel is checked or burned; cooking starts even with an empty fuel slot.
        FurnaceStartSmeltEvent e = fire(new FurnaceStartSmeltEvent(b, input.clone(), 200));
        int ticks = Math.max(1, e.getTotalCookTime());
        Out.line("furnace at " + b.getX() + " " + b.getY() + " " + b.getZ() + " cooks " + input.getType() + " for " + ticks + " ticks");
        furnace.setCookTime((short) 0);
        furnace.setCookTimeTotal(ticks);
        furnace.update(true);
        // Finishing fires no FurnaceSmeltEvent, unlike a server; it takes one input and adds one
        // result only if slot 0 still holds the same material.
        Runnable done = () -> {
            ItemStack in = inv.getItem(0);
            if (empty(in) || in.getType() != input.getType()) {
                return;
            }
            in.setAmount(in.getAmount() - 1);
            inv.setItem(0, in.getAmount() > 0 ? in : null);
            ItemStack res = inv.getItem(2);
            if (empty(res)) {
                inv.setItem(2, new ItemStack(out));
            } else {
                res.setAmount(res.getAmount() + 1);
                inv.setItem(2, res);
            }
            Out.line("furnace at " + b.getX() + " " + b.getY() + " " + b.getZ() + " made " + out);
        };
        later(done, ticks);
    }

    /** A server task after some ticks (owned by an enabled plug-in, as the stand-in scheduler wants one). */
    private static void later(Runnable r, long ticks) {
        for (org.bukkit.plugin.Plugin pl : Loader.plugins()) {
            if (pl.isEnabled()) {
                Bukkit.getScheduler().runTaskLater(pl, r, ticks);
                return;
            }
        }
        // With no enabled plug-in the item is cooked at once instead of after the cook time.
        r.run();
    }
}
