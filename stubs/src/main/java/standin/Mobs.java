// A stand-in for the Minecraft server: mobs: one small class per kind the plug-in tells apart.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.util.Vector;

/**
 * Mob kinds with no AI beyond a stored target, except a cow that walks toward a set point and a
 * creeper that burns its fuse and explodes.
 */
public final class Mobs {
    private Mobs() { }

    /** A mob with a target. No other AI. */
    public static class MobImpl extends LivingImpl implements Mob {
        LivingEntity target;

        MobImpl(WorldImpl w, Location l, EntityType t) { super(w, l, t); }
        @Override public LivingEntity getTarget() { return target; }
        @Override public void setTarget(LivingEntity t) { target = t; }
    }

    public static class MonsterImpl extends MobImpl implements Monster {
        MonsterImpl(WorldImpl w, Location l, EntityType t) { super(w, l, t); }
    }

    public static class AnimalImpl extends MobImpl implements Animals {
        AnimalImpl(WorldImpl w, Location l, EntityType t) { super(w, l, t); }
    }

    /** A cow; getHandle().getNavigation() walks it to a point, as a server's path finder would (on a flat world). */
    public static final class CowImpl extends AnimalImpl implements Cow {
        private final Handle handle = new Handle();
        private Vector goal;
        private double speed;

        CowImpl(WorldImpl w, Location l) { super(w, l, EntityType.COW); }

        public Handle getHandle() { return handle; }

        public final class Handle {
            private final Navigation navigation = new Navigation();
            public Navigation getNavigation() { return navigation; }
        }

        public final class Navigation {
            public boolean moveTo(double x, double y, double z, double speed) {
                goal = new Vector(x, y, z);
                CowImpl.this.speed = speed;
                return true;
            }
            public void stop() { goal = null; }
            public boolean isDone() { return goal == null; }
        }

        @Override void tick() {
            if (goal != null && valid && !dead) {
                Vector d = new Vector(goal.getX() - x, 0, goal.getZ() - z);
                if (d.lengthSquared() < 0.25) goal = null;
                else {
                    double step = Math.min(d.length(), 0.25 * speed);
                    d.normalize().multiply(step);
                    velocity.setX(d.getX()).setZ(d.getZ());
                    yaw = (float) Math.toDegrees(Math.atan2(-d.getX(), d.getZ()));
                }
            }
            super.tick();
        }
    }

    public static final class CreeperImpl extends MonsterImpl implements Creeper {
        private boolean powered, ignited;
        private int maxFuse = 30, fuse, radius = 3;

        CreeperImpl(WorldImpl w, Location l) { super(w, l, EntityType.CREEPER); }
        @Override public boolean isPowered() { return powered; }
        @Override public void setPowered(boolean v) { powered = v; if (valid) PacketBridge.metadata(this); }
        @Override public int getMaxFuseTicks() { return maxFuse; }
        @Override public void setMaxFuseTicks(int t) { maxFuse = t; }
        @Override public void ignite() { ignited = true; if (valid) PacketBridge.metadata(this); }
        /** Explodes now (EntityExplodeEvent first, see World.createExplosion) and goes. */
        @Override public void explode() {
            if (!valid || dead) return;
            world.createExplosion(getLocation(), radius * (powered ? 2f : 1f), false, true, this);
            dead = true;
            remove();
        }
        @Override void tick() {
            super.tick();
            if (ignited && valid && !dead && ++fuse >= maxFuse) explode();
        }
    }

    public static final class SilverfishImpl extends MonsterImpl implements Silverfish {
        SilverfishImpl(WorldImpl w, Location l) { super(w, l, EntityType.SILVERFISH); }
    }

    public static final class SquidImpl extends MobImpl implements Squid {
        SquidImpl(WorldImpl w, Location l) { super(w, l, EntityType.SQUID); }
    }

    public static final class IronGolemImpl extends MobImpl implements IronGolem {
        IronGolemImpl(WorldImpl w, Location l) { super(w, l, EntityType.IRON_GOLEM); }
    }

    public static final class VillagerImpl extends MobImpl implements Villager {
        private List<MerchantRecipe> recipes = new ArrayList<>();
        private final InventoryImpl inventory = new InventoryImpl(this, 8, "Villager", InventoryType.MERCHANT);

        VillagerImpl(WorldImpl w, Location l) {
            super(w, l, EntityType.VILLAGER);
            // Every villager starts with these two trades; a server gives a new villager none
            // until it takes a profession, then trades from that profession's pool.
            recipes.add(new Trade(new ItemStack(Material.STICK, 32), new ItemStack(Material.EMERALD)));
            recipes.add(new Trade(new ItemStack(Material.EMERALD), new ItemStack(Material.BREAD, 6)));
        }
        /**
         * Returns the live list, which callers can change; a server's list cannot be modified, and
         * trades change through setRecipes.
         */
        @Override public List<MerchantRecipe> getRecipes() { return recipes; }
        @Override public Inventory getInventory() { return inventory; }
        /** Trading ends: the special prices go back to 0, as on a server. */
        void stopTrading() { recipes.forEach(r -> r.setSpecialPrice(0)); }
    }

    /** A villager's trade: the player pays the cost, moved by the special price (1 to a stack), for the result. */
    static final class Trade extends MerchantRecipe {
        private final ItemStack cost;
        private final ItemStack result;

        Trade(ItemStack cost, ItemStack result) { this.cost = cost; this.result = result; }
        @Override public String toString() {
            int price = Math.max(1, Math.min(cost.getMaxStackSize(), cost.getAmount() + getSpecialPrice()));
            return price + " " + cost.getType() + " for " + result;
        }
    }

    public static final class ArmorStandImpl extends LivingImpl implements ArmorStand {
        ArmorStandImpl(WorldImpl w, Location l) { super(w, l, EntityType.ARMOR_STAND); }
    }
}
