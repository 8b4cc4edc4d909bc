// A stand-in for the Minecraft server: the damage types (keys only).
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.damage.DamageType;

public final class DamageTypes {
    private DamageTypes() { }

    public static DamageType of(String key) {
        NamespacedKey k = NamespacedKey.minecraft(key);
        return new DamageType() {
            public NamespacedKey getKey() { return k; }
            @Override public String toString() { return key; }
        };
    }
}
