// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityRotation extends PacketWrapper<WrapperPlayServerEntityRotation> {
    private int entityId;
    private float yaw;
    private float pitch;
    private boolean onGround;

    public WrapperPlayServerEntityRotation(int entityId, float yaw, float pitch, boolean onGround) {
        super(PacketType.Play.Server.ENTITY_ROTATION);
        this.entityId = entityId;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityRotation(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so reads see that packet directly.
        super(event, WrapperPlayServerEntityRotation.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public float getYaw() {
        return of.yaw;
    }

    public float getPitch() {
        return of.pitch;
    }

    public boolean isOnGround() {
        return of.onGround;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " yaw=" + num(of.yaw) + " pitch=" + num(of.pitch);
    }
}
