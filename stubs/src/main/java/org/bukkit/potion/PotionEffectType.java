// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.potion.PotionEffectType.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** An abstract class with one constant per effect, as in the Bukkit API. */
public abstract class PotionEffectType implements Keyed {
    /**
     * No getByKey or getByName lookups are offered, unlike Bukkit; a type can only be found by
     * scanning values().
     */
    private static final List<PotionEffectType> ALL = new ArrayList<>();

    public static final PotionEffectType SPEED = of("speed", false);
    public static final PotionEffectType SLOWNESS = of("slowness", false);
    public static final PotionEffectType HASTE = of("haste", false);
    public static final PotionEffectType MINING_FATIGUE = of("mining_fatigue", false);
    public static final PotionEffectType STRENGTH = of("strength", false);
    public static final PotionEffectType INSTANT_HEALTH = of("instant_health", true);
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage", true);
    public static final PotionEffectType JUMP_BOOST = of("jump_boost", false);
    public static final PotionEffectType NAUSEA = of("nausea", false);
    public static final PotionEffectType REGENERATION = of("regeneration", false);
    public static final PotionEffectType RESISTANCE = of("resistance", false);
    public static final PotionEffectType FIRE_RESISTANCE = of("fire_resistance", false);
    public static final PotionEffectType WATER_BREATHING = of("water_breathing", false);
    public static final PotionEffectType INVISIBILITY = of("invisibility", false);
    public static final PotionEffectType BLINDNESS = of("blindness", false);
    public static final PotionEffectType NIGHT_VISION = of("night_vision", false);
    public static final PotionEffectType HUNGER = of("hunger", false);
    public static final PotionEffectType WEAKNESS = of("weakness", false);
    public static final PotionEffectType POISON = of("poison", false);
    public static final PotionEffectType WITHER = of("wither", false);
    public static final PotionEffectType HEALTH_BOOST = of("health_boost", false);
    public static final PotionEffectType ABSORPTION = of("absorption", false);
    public static final PotionEffectType SATURATION = of("saturation", true);
    public static final PotionEffectType GLOWING = of("glowing", false);
    public static final PotionEffectType LEVITATION = of("levitation", false);
    public static final PotionEffectType LUCK = of("luck", false);
    public static final PotionEffectType UNLUCK = of("unluck", false);
    public static final PotionEffectType SLOW_FALLING = of("slow_falling", false);
    public static final PotionEffectType CONDUIT_POWER = of("conduit_power", false);
    public static final PotionEffectType DOLPHINS_GRACE = of("dolphins_grace", false);
    public static final PotionEffectType BAD_OMEN = of("bad_omen", false);
    public static final PotionEffectType HERO_OF_THE_VILLAGE = of("hero_of_the_village", false);
    public static final PotionEffectType DARKNESS = of("darkness", false);
    public static final PotionEffectType TRIAL_OMEN = of("trial_omen", false);
    public static final PotionEffectType RAID_OMEN = of("raid_omen", false);
    public static final PotionEffectType WIND_CHARGED = of("wind_charged", false);
    public static final PotionEffectType WEAVING = of("weaving", false);
    public static final PotionEffectType OOZING = of("oozing", false);
    public static final PotionEffectType INFESTED = of("infested", false);

    protected PotionEffectType() { }

    public abstract String getName();
    public abstract boolean isInstant();

    /**
     * A read-only list in creation order; Bukkit's values() returns an array.
     */
    public static List<PotionEffectType> values() { return Collections.unmodifiableList(ALL); }

    @Override public boolean equals(Object o) { return o instanceof PotionEffectType t && t.getKey().equals(getKey()); }
    @Override public int hashCode() { return getKey().hashCode(); }
    @Override public String toString() { return getName(); }

    private static PotionEffectType of(String key, boolean instant) {
        PotionEffectType t = new PotionEffectType() {
            private final NamespacedKey k = NamespacedKey.minecraft(key);
            public String getName() { return key.toUpperCase(Locale.ROOT); }
            public boolean isInstant() { return instant; }
            public NamespacedKey getKey() { return k; }
        };
        ALL.add(t);
        return t;
    }
}
