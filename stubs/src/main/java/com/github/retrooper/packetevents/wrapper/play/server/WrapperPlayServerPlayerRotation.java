// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerPlayerRotation extends PacketWrapper<WrapperPlayServerPlayerRotation> {
    private float yaw;
    private float pitch;

    public WrapperPlayServerPlayerRotation(float yaw, float pitch) {
        super(PacketType.Play.Server.PLAYER_ROTATION);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerPlayerRotation(PacketSendEvent event) {
        super(event, WrapperPlayServerPlayerRotation.class);
    }

    public float getYaw() {
        return of.yaw;
    }

    public float getPitch() {
        return of.pitch;
    }

    @Override
    public String toString() {
        return "yaw=" + num(of.yaw) + " pitch=" + num(of.pitch);
    }
}
