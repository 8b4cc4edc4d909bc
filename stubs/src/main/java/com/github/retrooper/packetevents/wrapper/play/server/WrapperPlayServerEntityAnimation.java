// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerEntityAnimation extends PacketWrapper<WrapperPlayServerEntityAnimation> {
    public enum EntityAnimationType {
        SWING_MAIN_ARM, HURT, WAKE_UP, SWING_OFF_HAND, CRITICAL_HIT, MAGIC_CRITICAL_HIT
    }

    private int entityId;
    private EntityAnimationType type;

    public WrapperPlayServerEntityAnimation(int entityId, EntityAnimationType type) {
        super(PacketType.Play.Server.ENTITY_ANIMATION);
        this.entityId = entityId;
        this.type = type;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityAnimation(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setters change it directly.
        super(event, WrapperPlayServerEntityAnimation.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public EntityAnimationType getType() {
        return of.type;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + of.type.name().toLowerCase();
    }
}
