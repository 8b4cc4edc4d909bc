// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerDamageEvent extends PacketWrapper<WrapperPlayServerDamageEvent> {
    private int entityId;

    public WrapperPlayServerDamageEvent(int entityId) {
        super(PacketType.Play.Server.DAMAGE_EVENT);
        this.entityId = entityId;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerDamageEvent(PacketSendEvent event) {
        super(event, WrapperPlayServerDamageEvent.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId;
    }
}
