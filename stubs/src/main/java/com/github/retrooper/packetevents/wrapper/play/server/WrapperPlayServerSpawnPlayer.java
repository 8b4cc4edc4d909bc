// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.UUID;

public class WrapperPlayServerSpawnPlayer extends PacketWrapper<WrapperPlayServerSpawnPlayer> {
    private int entityId;
    private UUID uuid;
    private Location location;

    public WrapperPlayServerSpawnPlayer(int entityId, UUID uuid, Location location) {
        super(PacketType.Play.Server.SPAWN_PLAYER);
        this.entityId = entityId;
        this.uuid = uuid;
        this.location = location;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSpawnPlayer(PacketSendEvent event) {
        super(event, WrapperPlayServerSpawnPlayer.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public void setEntityId(int entityId) {
        of.entityId = entityId;
    }

    public UUID getUUID() {
        return of.uuid;
    }

    public void setUUID(UUID uuid) {
        of.uuid = uuid;
    }

    public Location getLocation() {
        return of.location;
    }

    public void setLocation(Location location) {
        of.location = location;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " at " + num(of.location.getX()) + " " + num(of.location.getY()) + " " + num(of.location.getZ());
    }
}
