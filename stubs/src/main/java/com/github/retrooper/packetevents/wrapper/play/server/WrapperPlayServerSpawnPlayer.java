// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.UUID;

public class WrapperPlayServerSpawnPlayer extends PacketWrapper<WrapperPlayServerSpawnPlayer> {
    private int entityId;
    private UUID uuid;
    private Location location;

    /** A view of the packet the event carries. */
    public WrapperPlayServerSpawnPlayer(PacketSendEvent event) {
        super(event, WrapperPlayServerSpawnPlayer.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public UUID getUUID() {
        return of.uuid;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " at " + num(of.location.getX()) + " " + num(of.location.getY()) + " " + num(of.location.getZ());
    }
}
