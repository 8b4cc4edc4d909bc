// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Sound.
package org.bukkit;

/** An enum here (an interface with constants in newer servers). */
public enum Sound {
    BLOCK_FIRE_EXTINGUISH, BLOCK_ANVIL_LAND, ENTITY_VILLAGER_AMBIENT, ENTITY_GENERIC_EXPLODE, ENTITY_PLAYER_HURT,
    ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_CREEPER_PRIMED, ENTITY_ITEM_PICKUP, UI_BUTTON_CLICK;

    public String key() { return name().toLowerCase(java.util.Locale.ROOT).replace('_', '.'); }
}
