// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.type;

import com.github.retrooper.packetevents.resources.ResourceLocation;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The entity kinds the stand-in server has (its org.bukkit.entity.EntityType), and lightning. */
public final class EntityTypes {
    private static final Map<String, EntityType> BY_KEY = new LinkedHashMap<>();

    static {
        for (org.bukkit.entity.EntityType type : org.bukkit.entity.EntityType.values()) define(type.getName());
    }

    public static final EntityType PLAYER = getByName("player");
    public static final EntityType LIGHTNING_BOLT = define("lightning_bolt");

    private EntityTypes() {
    }

    private static EntityType define(String key) {
        EntityType type = new Kind(key);
        BY_KEY.put(key, type);
        return type;
    }

    /** "minecraft:zombie" or "zombie" (any case); null when unknown. */
    public static EntityType getByName(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (key.startsWith("minecraft:")) key = key.substring("minecraft:".length());
        return BY_KEY.get(key);
    }

    private static final class Kind implements EntityType {
        private final ResourceLocation name;

        Kind(String key) {
            this.name = ResourceLocation.minecraft(key);
        }

        @Override
        public ResourceLocation getName() {
            return name;
        }

        @Override
        public String toString() {
            return name.getKey();
        }
    }
}
