// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerBlockBreakAnimation extends PacketWrapper<WrapperPlayServerBlockBreakAnimation> {
    private int entityId;
    private Vector3i blockPosition;
    private byte destroyStage;

    public WrapperPlayServerBlockBreakAnimation(int entityId, Vector3i blockPosition, byte destroyStage) {
        super(PacketType.Play.Server.BLOCK_BREAK_ANIMATION);
        this.entityId = entityId;
        this.blockPosition = blockPosition;
        this.destroyStage = destroyStage;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerBlockBreakAnimation(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setters change it directly.
        super(event, WrapperPlayServerBlockBreakAnimation.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " at " + of.blockPosition + " stage=" + of.destroyStage;
    }
}
