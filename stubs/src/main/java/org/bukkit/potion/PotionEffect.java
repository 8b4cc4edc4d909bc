// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.potion.PotionEffect.
package org.bukkit.potion;

public class PotionEffect {
    public static final int INFINITE_DURATION = -1;
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.particles = particles;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfinite() { return duration == INFINITE_DURATION; }
    public PotionEffect withDuration(int d) { return new PotionEffect(type, d, amplifier, ambient, particles); }
    @Override public boolean equals(Object o) {
        return o instanceof PotionEffect e && e.type.equals(type) && e.duration == duration && e.amplifier == amplifier
                && e.ambient == ambient && e.particles == particles;
    }
    @Override public int hashCode() { return type.hashCode() * 31 + duration * 7 + amplifier; }
    /**
     * Amplifier 1 for 200 ticks of SPEED prints as SPEED 2 200t; Bukkit prints SPEED:200t-x1.
     */
    @Override public String toString() { return type.getName() + (amplifier > 0 ? " " + (amplifier + 1) : "") + " " + duration + "t"; }
}
