// A stand-in for the Minecraft server: makes entities of a kind, and knows each kind's size and health.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.inventory.ItemStack;

public final class Spawner {
    private Spawner() { }

    static EntityType typeOf(Class<?> clazz) {
        for (EntityType t : EntityType.values()) if (t.getEntityClass() == clazz) return t;
        // Monster and Animals have no entity type of their own, so Bukkit refuses to spawn them;
        // this stub hands out a zombie or a pig instead.
        if (clazz == Monster.class) return EntityType.ZOMBIE;
        if (clazz == Animals.class) return EntityType.PIG;
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    static EntityImpl make(WorldImpl w, Location l, EntityType t) {
        Location at = l.clone();
        return switch (t) {
            case PLAYER -> throw new IllegalArgumentException("Cannot spawn a player");
            case ITEM -> new Things.ItemImpl(w, at, new ItemStack(Material.STONE));
            case EXPERIENCE_ORB -> new Things.OrbImpl(w, at);
            case FALLING_BLOCK -> new Things.FallingBlockImpl(w, at, Material.SAND.createBlockData());
            case TNT -> new Things.TntImpl(w, at);
            case ARROW -> new Things.ArrowImpl(w, at);
            case SNOWBALL -> new Things.SnowballImpl(w, at);
            case EGG -> new Things.EggImpl(w, at);
            case FIREBALL -> new Things.FireballImpl(w, at);
            case SPLASH_POTION -> new Things.PotionImpl(w, at);
            case AREA_EFFECT_CLOUD -> new Things.CloudImpl(w, at);
            case FISHING_BOBBER -> new Things.HookImpl(w, at);
            case ARMOR_STAND -> new Mobs.ArmorStandImpl(w, at);
            case CREEPER -> new Mobs.CreeperImpl(w, at);
            case SILVERFISH -> new Mobs.SilverfishImpl(w, at);
            case COW -> new Mobs.CowImpl(w, at);
            case SQUID -> new Mobs.SquidImpl(w, at);
            case IRON_GOLEM -> new Mobs.IronGolemImpl(w, at);
            case VILLAGER -> new Mobs.VillagerImpl(w, at);
            default -> t.getEntityClass() == Animals.class ? new Mobs.AnimalImpl(w, at, t) : new Mobs.MonsterImpl(w, at, t);
        };
    }

    static double height(EntityType t) {
        return switch (t) {
            case PLAYER -> 1.8;
            case ZOMBIE, SKELETON, VILLAGER, WITCH, ZOMBIFIED_PIGLIN, HUSK, DROWNED, STRAY, ARMOR_STAND -> 1.95;
            case ENDERMAN -> 2.9;
            case WITHER_SKELETON -> 2.4;
            case IRON_GOLEM -> 2.7;
            case CREEPER -> 1.7;
            case SPIDER, PIG, CAVE_SPIDER -> 0.9;
            case COW -> 1.4;
            case SHEEP, GOAT -> 1.3;
            case CHICKEN, SQUID, CAT, WOLF -> 0.8;
            case SILVERFISH, ENDERMITE -> 0.3;
            case ITEM, SNOWBALL, EGG, ARROW -> 0.25;
            // Magma cubes get one fixed height and health here, though in the game both depend on
            // the cube's size.
            case FALLING_BLOCK, TNT, FIREBALL, MAGMA_CUBE -> 0.98;
            // Unlisted kinds get 1.0 rather than their own height in the game (a ghast is far
            // taller).
            default -> 1.0;
        };
    }

    static double maxHealth(EntityType t) {
        return switch (t) {
            case IRON_GOLEM -> 100;
            case ENDERMAN -> 40;
            case WITCH -> 26;
            case SPIDER, MAGMA_CUBE -> 16;
            case COW, PIG, SQUID, WOLF, CAT, GOAT -> 10;
            case SHEEP, SILVERFISH, ENDERMITE -> 8;
            case CHICKEN -> 4;
            case RABBIT -> 3;
            // Unlisted kinds get 20, whatever their health in the game (a wither has 300).
            default -> 20;
        };
    }
}
