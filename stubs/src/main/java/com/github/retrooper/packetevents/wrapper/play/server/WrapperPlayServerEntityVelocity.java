// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityVelocity extends PacketWrapper<WrapperPlayServerEntityVelocity> {
    private int entityId;
    private Vector3d velocity;

    public WrapperPlayServerEntityVelocity(int entityId, Vector3d velocity) {
        super(PacketType.Play.Server.ENTITY_VELOCITY);
        this.entityId = entityId;
        this.velocity = velocity;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityVelocity(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setVelocity changes it directly.
        super(event, WrapperPlayServerEntityVelocity.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public Vector3d getVelocity() {
        return of.velocity;
    }

    public void setVelocity(Vector3d velocity) {
        of.velocity = velocity;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + num(of.velocity.getX()) + " " + num(of.velocity.getY()) + " " + num(of.velocity.getZ());
    }
}
