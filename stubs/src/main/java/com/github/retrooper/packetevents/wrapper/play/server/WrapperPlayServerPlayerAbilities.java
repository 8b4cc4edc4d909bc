// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerPlayerAbilities extends PacketWrapper<WrapperPlayServerPlayerAbilities> {
    private boolean godMode;
    private boolean flying;
    private boolean flightAllowed;
    private boolean inCreativeMode;
    private float flySpeed;
    private float fovModifier;

    public WrapperPlayServerPlayerAbilities(boolean godMode, boolean flying, boolean flightAllowed, boolean inCreativeMode, float flySpeed, float fovModifier) {
        super(PacketType.Play.Server.PLAYER_ABILITIES);
        this.godMode = godMode;
        this.flying = flying;
        this.flightAllowed = flightAllowed;
        this.inCreativeMode = inCreativeMode;
        this.flySpeed = flySpeed;
        this.fovModifier = fovModifier;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerPlayerAbilities(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setFlying and setFlySpeed change it
        // directly.
        super(event, WrapperPlayServerPlayerAbilities.class);
    }

    public boolean isFlying() {
        return of.flying;
    }

    public void setFlying(boolean flying) {
        of.flying = flying;
    }

    public boolean isFlightAllowed() {
        return of.flightAllowed;
    }

    public float getFlySpeed() {
        return of.flySpeed;
    }

    public void setFlySpeed(float flySpeed) {
        of.flySpeed = flySpeed;
    }

    @Override
    public String toString() {
        return "god=" + of.godMode + " flying=" + of.flying + " allowFlight=" + of.flightAllowed + " creative=" + of.inCreativeMode + " flySpeed=" + num(of.flySpeed) + " fov=" + num(of.fovModifier);
    }
}
