// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.type;

import com.github.retrooper.packetevents.resources.ResourceLocation;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The entity kinds the stand-in knows: every living mob, the player, and the other entities of the game. */
public final class EntityTypes {
    private static final Map<String, EntityType> BY_KEY = new LinkedHashMap<>();

    /** Abstract kinds: parents only, not found by name. */
    public static final EntityType ENTITY = new Kind("entity", null);
    public static final EntityType LIVINGENTITY = new Kind("living_entity", ENTITY);
    public static final EntityType MOB = new Kind("mob", LIVINGENTITY);

    public static final EntityType ALLAY = define("allay", MOB);
    public static final EntityType ARMADILLO = define("armadillo", MOB);
    public static final EntityType AXOLOTL = define("axolotl", MOB);
    public static final EntityType BAT = define("bat", MOB);
    public static final EntityType BEE = define("bee", MOB);
    public static final EntityType BLAZE = define("blaze", MOB);
    public static final EntityType BOGGED = define("bogged", MOB);
    public static final EntityType BREEZE = define("breeze", MOB);
    public static final EntityType CAMEL = define("camel", MOB);
    public static final EntityType CAT = define("cat", MOB);
    public static final EntityType CAVE_SPIDER = define("cave_spider", MOB);
    public static final EntityType CHICKEN = define("chicken", MOB);
    public static final EntityType COD = define("cod", MOB);
    public static final EntityType COW = define("cow", MOB);
    public static final EntityType CREAKING = define("creaking", MOB);
    public static final EntityType CREEPER = define("creeper", MOB);
    public static final EntityType DOLPHIN = define("dolphin", MOB);
    public static final EntityType DONKEY = define("donkey", MOB);
    public static final EntityType DROWNED = define("drowned", MOB);
    public static final EntityType ELDER_GUARDIAN = define("elder_guardian", MOB);
    public static final EntityType ENDER_DRAGON = define("ender_dragon", MOB);
    public static final EntityType ENDERMAN = define("enderman", MOB);
    public static final EntityType ENDERMITE = define("endermite", MOB);
    public static final EntityType EVOKER = define("evoker", MOB);
    public static final EntityType FOX = define("fox", MOB);
    public static final EntityType FROG = define("frog", MOB);
    public static final EntityType GHAST = define("ghast", MOB);
    public static final EntityType GIANT = define("giant", MOB);
    public static final EntityType GLOW_SQUID = define("glow_squid", MOB);
    public static final EntityType GOAT = define("goat", MOB);
    public static final EntityType GUARDIAN = define("guardian", MOB);
    public static final EntityType HAPPY_GHAST = define("happy_ghast", MOB);
    public static final EntityType HOGLIN = define("hoglin", MOB);
    public static final EntityType HORSE = define("horse", MOB);
    public static final EntityType HUSK = define("husk", MOB);
    public static final EntityType ILLUSIONER = define("illusioner", MOB);
    public static final EntityType IRON_GOLEM = define("iron_golem", MOB);
    public static final EntityType LLAMA = define("llama", MOB);
    public static final EntityType MAGMA_CUBE = define("magma_cube", MOB);
    public static final EntityType MOOSHROOM = define("mooshroom", MOB);
    public static final EntityType MULE = define("mule", MOB);
    public static final EntityType OCELOT = define("ocelot", MOB);
    public static final EntityType PANDA = define("panda", MOB);
    public static final EntityType PARROT = define("parrot", MOB);
    public static final EntityType PHANTOM = define("phantom", MOB);
    public static final EntityType PIG = define("pig", MOB);
    public static final EntityType PIGLIN = define("piglin", MOB);
    public static final EntityType PIGLIN_BRUTE = define("piglin_brute", MOB);
    public static final EntityType PILLAGER = define("pillager", MOB);
    public static final EntityType POLAR_BEAR = define("polar_bear", MOB);
    public static final EntityType PUFFERFISH = define("pufferfish", MOB);
    public static final EntityType RABBIT = define("rabbit", MOB);
    public static final EntityType RAVAGER = define("ravager", MOB);
    public static final EntityType SALMON = define("salmon", MOB);
    public static final EntityType SHEEP = define("sheep", MOB);
    public static final EntityType SHULKER = define("shulker", MOB);
    public static final EntityType SILVERFISH = define("silverfish", MOB);
    public static final EntityType SKELETON = define("skeleton", MOB);
    public static final EntityType SKELETON_HORSE = define("skeleton_horse", MOB);
    public static final EntityType SLIME = define("slime", MOB);
    public static final EntityType SNIFFER = define("sniffer", MOB);
    public static final EntityType SNOW_GOLEM = define("snow_golem", MOB);
    public static final EntityType SPIDER = define("spider", MOB);
    public static final EntityType SQUID = define("squid", MOB);
    public static final EntityType STRAY = define("stray", MOB);
    public static final EntityType STRIDER = define("strider", MOB);
    public static final EntityType TADPOLE = define("tadpole", MOB);
    public static final EntityType TRADER_LLAMA = define("trader_llama", MOB);
    public static final EntityType TROPICAL_FISH = define("tropical_fish", MOB);
    public static final EntityType TURTLE = define("turtle", MOB);
    public static final EntityType VEX = define("vex", MOB);
    public static final EntityType VILLAGER = define("villager", MOB);
    public static final EntityType VINDICATOR = define("vindicator", MOB);
    public static final EntityType WANDERING_TRADER = define("wandering_trader", MOB);
    public static final EntityType WARDEN = define("warden", MOB);
    public static final EntityType WITCH = define("witch", MOB);
    public static final EntityType WITHER = define("wither", MOB);
    public static final EntityType WITHER_SKELETON = define("wither_skeleton", MOB);
    public static final EntityType WOLF = define("wolf", MOB);
    public static final EntityType ZOGLIN = define("zoglin", MOB);
    public static final EntityType ZOMBIE = define("zombie", MOB);
    public static final EntityType ZOMBIE_HORSE = define("zombie_horse", MOB);
    public static final EntityType ZOMBIE_VILLAGER = define("zombie_villager", MOB);
    public static final EntityType ZOMBIFIED_PIGLIN = define("zombified_piglin", MOB);
    public static final EntityType PLAYER = define("player", LIVINGENTITY);
    public static final EntityType ARMOR_STAND = define("armor_stand", LIVINGENTITY);
    public static final EntityType AREA_EFFECT_CLOUD = define("area_effect_cloud", ENTITY);
    public static final EntityType ARROW = define("arrow", ENTITY);
    public static final EntityType BLOCK_DISPLAY = define("block_display", ENTITY);
    public static final EntityType BOAT = define("boat", ENTITY);
    public static final EntityType CHEST_BOAT = define("chest_boat", ENTITY);
    public static final EntityType DRAGON_FIREBALL = define("dragon_fireball", ENTITY);
    public static final EntityType EGG = define("egg", ENTITY);
    public static final EntityType END_CRYSTAL = define("end_crystal", ENTITY);
    public static final EntityType ENDER_PEARL = define("ender_pearl", ENTITY);
    public static final EntityType EVOKER_FANGS = define("evoker_fangs", ENTITY);
    public static final EntityType EXPERIENCE_BOTTLE = define("experience_bottle", ENTITY);
    public static final EntityType EXPERIENCE_ORB = define("experience_orb", ENTITY);
    public static final EntityType EYE_OF_ENDER = define("eye_of_ender", ENTITY);
    public static final EntityType FALLING_BLOCK = define("falling_block", ENTITY);
    public static final EntityType FIREBALL = define("fireball", ENTITY);
    public static final EntityType FIREWORK_ROCKET = define("firework_rocket", ENTITY);
    public static final EntityType FISHING_BOBBER = define("fishing_bobber", ENTITY);
    public static final EntityType GLOW_ITEM_FRAME = define("glow_item_frame", ENTITY);
    public static final EntityType INTERACTION = define("interaction", ENTITY);
    public static final EntityType ITEM = define("item", ENTITY);
    public static final EntityType ITEM_DISPLAY = define("item_display", ENTITY);
    public static final EntityType ITEM_FRAME = define("item_frame", ENTITY);
    public static final EntityType LEASH_KNOT = define("leash_knot", ENTITY);
    public static final EntityType LIGHTNING_BOLT = define("lightning_bolt", ENTITY);
    public static final EntityType LLAMA_SPIT = define("llama_spit", ENTITY);
    public static final EntityType MARKER = define("marker", ENTITY);
    public static final EntityType MINECART = define("minecart", ENTITY);
    public static final EntityType CHEST_MINECART = define("chest_minecart", ENTITY);
    public static final EntityType COMMAND_BLOCK_MINECART = define("command_block_minecart", ENTITY);
    public static final EntityType FURNACE_MINECART = define("furnace_minecart", ENTITY);
    public static final EntityType HOPPER_MINECART = define("hopper_minecart", ENTITY);
    public static final EntityType SPAWNER_MINECART = define("spawner_minecart", ENTITY);
    public static final EntityType TNT_MINECART = define("tnt_minecart", ENTITY);
    public static final EntityType OMINOUS_ITEM_SPAWNER = define("ominous_item_spawner", ENTITY);
    public static final EntityType PAINTING = define("painting", ENTITY);
    public static final EntityType POTION = define("potion", ENTITY);
    public static final EntityType SHULKER_BULLET = define("shulker_bullet", ENTITY);
    public static final EntityType SMALL_FIREBALL = define("small_fireball", ENTITY);
    public static final EntityType SNOWBALL = define("snowball", ENTITY);
    public static final EntityType SPECTRAL_ARROW = define("spectral_arrow", ENTITY);
    public static final EntityType TEXT_DISPLAY = define("text_display", ENTITY);
    public static final EntityType TNT = define("tnt", ENTITY);
    public static final EntityType TRIDENT = define("trident", ENTITY);
    public static final EntityType WIND_CHARGE = define("wind_charge", ENTITY);
    public static final EntityType BREEZE_WIND_CHARGE = define("breeze_wind_charge", ENTITY);
    public static final EntityType WITHER_SKULL = define("wither_skull", ENTITY);

    private EntityTypes() {
    }

    private static EntityType define(String key, EntityType parent) {
        EntityType type = new Kind(key, parent);
        BY_KEY.put(key, type);
        return type;
    }

    /** "minecraft:zombie" or "zombie" (any case); null when unknown. */
    public static EntityType getByName(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (key.startsWith("minecraft:")) key = key.substring("minecraft:".length());
        return BY_KEY.get(key);
    }

    /** True when type is parent or descends from it (e.g. ZOMBIE is a MOB). */
    public static boolean isTypeInstanceOf(EntityType type, EntityType parent) {
        for (EntityType t = type; t != null; t = t.getParent()) {
            if (t == parent) return true;
        }
        return false;
    }

    private static final class Kind implements EntityType {
        private final ResourceLocation name;
        private final EntityType parent;

        Kind(String key, EntityType parent) {
            this.name = ResourceLocation.minecraft(key);
            this.parent = parent;
        }

        @Override
        public ResourceLocation getName() {
            return name;
        }

        @Override
        public EntityType getParent() {
            return parent;
        }

        @Override
        public String toString() {
            return name.getKey();
        }
    }
}
