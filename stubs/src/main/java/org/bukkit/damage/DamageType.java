// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.damage.DamageType.
package org.bukkit.damage;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** An interface with constants, as in the Bukkit API. */
public interface DamageType extends Keyed {
    DamageType GENERIC = standin.DamageTypes.of("generic");
    DamageType LAVA = standin.DamageTypes.of("lava");
    DamageType MOB_ATTACK = standin.DamageTypes.of("mob_attack");
    DamageType PLAYER_ATTACK = standin.DamageTypes.of("player_attack");
    DamageType THORNS = standin.DamageTypes.of("thorns");
    DamageType FALL = standin.DamageTypes.of("fall");
    DamageType EXPLOSION = standin.DamageTypes.of("explosion");
    DamageType PLAYER_EXPLOSION = standin.DamageTypes.of("player_explosion");
    DamageType FALLING_ANVIL = standin.DamageTypes.of("falling_anvil");
    DamageType OUT_OF_WORLD = standin.DamageTypes.of("out_of_world");
    DamageType ARROW = standin.DamageTypes.of("arrow");
    DamageType THROWN = standin.DamageTypes.of("thrown");
    DamageType MAGIC = standin.DamageTypes.of("magic");
    DamageType STARVE = standin.DamageTypes.of("starve");
    DamageType IN_FIRE = standin.DamageTypes.of("in_fire");
    DamageType DROWN = standin.DamageTypes.of("drown");

    NamespacedKey getKey();
}
