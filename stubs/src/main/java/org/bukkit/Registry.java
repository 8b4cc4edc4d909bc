// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Registry.
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T extends Keyed> extends Iterable<T> {
    Registry<PotionEffectType> EFFECT = () -> PotionEffectType.values().iterator();
}
