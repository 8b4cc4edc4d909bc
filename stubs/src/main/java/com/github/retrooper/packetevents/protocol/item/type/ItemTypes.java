// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.item.type;

import com.github.retrooper.packetevents.resources.ResourceLocation;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Item kinds. Named constants for those the plug-in uses; any other item key is made on first lookup. */
public final class ItemTypes {
    private static final Map<String, ItemType> BY_KEY = new ConcurrentHashMap<>();

    public static final ItemType AIR = getByName("air");
    public static final ItemType CARVED_PUMPKIN = getByName("carved_pumpkin");

    private ItemTypes() {
    }

    /** "minecraft:stone" or "stone" (any case). Every item of the game exists, so this never returns null. */
    public static ItemType getByName(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (key.startsWith("minecraft:")) key = key.substring("minecraft:".length());
        return BY_KEY.computeIfAbsent(key, Kind::new);
    }

    private static final class Kind implements ItemType {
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
