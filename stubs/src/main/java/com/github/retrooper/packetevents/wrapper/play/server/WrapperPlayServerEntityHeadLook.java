// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityHeadLook extends PacketWrapper<WrapperPlayServerEntityHeadLook> {
    private int entityId;
    private float headYaw;

    public WrapperPlayServerEntityHeadLook(int entityId, float headYaw) {
        super(PacketType.Play.Server.ENTITY_HEAD_LOOK);
        this.entityId = entityId;
        this.headYaw = headYaw;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityHeadLook(PacketSendEvent event) {
        super(event, WrapperPlayServerEntityHeadLook.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " yaw=" + num(of.headYaw);
    }
}
