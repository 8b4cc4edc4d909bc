// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.EntityType.
package org.bukkit.entity;

import java.util.Locale;

/** The entity kinds of the stand-in; mobs without their own interface are plain Monster/Animals. */
public enum EntityType {
    PLAYER(Player.class), ITEM(Item.class), EXPERIENCE_ORB(ExperienceOrb.class), FALLING_BLOCK(FallingBlock.class),
    TNT(TNTPrimed.class), ARROW(Arrow.class), SNOWBALL(Snowball.class), EGG(Egg.class), FIREBALL(Fireball.class),
    ARMOR_STAND(ArmorStand.class), SPLASH_POTION(ThrownPotion.class), AREA_EFFECT_CLOUD(AreaEffectCloud.class),
    FISHING_BOBBER(FishHook.class),
    ZOMBIE(Monster.class), SKELETON(Monster.class), SPIDER(Monster.class), CREEPER(Creeper.class), WITCH(Monster.class),
    ENDERMAN(Monster.class), ZOMBIFIED_PIGLIN(Monster.class), MAGMA_CUBE(Monster.class), WITHER_SKELETON(Monster.class),
    SILVERFISH(Silverfish.class), ENDERMITE(Monster.class), BLAZE(Monster.class), HUSK(Monster.class), DROWNED(Monster.class),
    STRAY(Monster.class), CAVE_SPIDER(Monster.class), PHANTOM(Monster.class),
    COW(Cow.class), PIG(Animals.class), SHEEP(Animals.class), CHICKEN(Animals.class), RABBIT(Animals.class),
    HORSE(Animals.class), WOLF(Animals.class), CAT(Animals.class), GOAT(Animals.class),
    SQUID(Squid.class), IRON_GOLEM(IronGolem.class), VILLAGER(Villager.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) { this.clazz = clazz; }

    public Class<? extends Entity> getEntityClass() { return clazz; }
    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(clazz); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public org.bukkit.NamespacedKey getKey() { return org.bukkit.NamespacedKey.minecraft(getName()); }
}
