// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSpawnPosition extends PacketWrapper<WrapperPlayServerSpawnPosition> {
    private Vector3i position;

    public WrapperPlayServerSpawnPosition(Vector3i position) {
        super(PacketType.Play.Server.SPAWN_POSITION);
        this.position = position;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSpawnPosition(PacketSendEvent event) {
        super(event, WrapperPlayServerSpawnPosition.class);
    }

    @Override
    public String toString() {
        return "" + of.position;
    }
}
