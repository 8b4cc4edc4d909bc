// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;
import com.github.retrooper.packetevents.manager.player.PlayerManager;
import com.github.retrooper.packetevents.manager.server.ServerManager;

/** The API the server sets up; T is the plug-in type of the platform (unused here). */
public class PacketEventsAPI<T> {
    private final ServerManager serverManager;
    private final EventManager eventManager = new EventManager();
    private final PlayerManager playerManager;

    public PacketEventsAPI(ServerManager serverManager, PlayerManager playerManager) {
        this.serverManager = serverManager;
        this.playerManager = playerManager;
    }

    public ServerManager getServerManager() {
        return serverManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
}
