// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerRespawn extends PacketWrapper<WrapperPlayServerRespawn> {
    private String worldName;
    private String gameMode;

    public WrapperPlayServerRespawn(String worldName, String gameMode) {
        super(PacketType.Play.Server.RESPAWN);
        this.worldName = worldName;
        this.gameMode = gameMode;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerRespawn(PacketSendEvent event) {
        super(event, WrapperPlayServerRespawn.class);
    }

    @Override
    public String toString() {
        return of.worldName + " " + of.gameMode;
    }
}
