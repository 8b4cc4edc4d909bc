// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.manager.player;

import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/** Sends packets to a player (a Bukkit player object) and finds the player's User. */
public interface PlayerManager {
    /** Through the send listeners, then the player's channel. */
    void sendPacket(Object player, PacketWrapper<?> packet);

    /** Straight into the player's channel, no listeners. */
    void sendPacketSilently(Object player, PacketWrapper<?> packet);

    /** Null when the player has no connection. */
    User getUser(Object player);
}
