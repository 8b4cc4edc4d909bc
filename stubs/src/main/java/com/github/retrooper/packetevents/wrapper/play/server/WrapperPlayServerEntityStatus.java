// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityStatus extends PacketWrapper<WrapperPlayServerEntityStatus> {
    private int entityId;
    private int status;

    public WrapperPlayServerEntityStatus(int entityId, int status) {
        super(PacketType.Play.Server.ENTITY_STATUS);
        this.entityId = entityId;
        this.status = status;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityStatus(PacketSendEvent event) {
        super(event, WrapperPlayServerEntityStatus.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " status=" + of.status;
    }
}
