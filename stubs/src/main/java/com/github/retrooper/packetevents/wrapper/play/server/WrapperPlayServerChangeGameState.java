// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerChangeGameState extends PacketWrapper<WrapperPlayServerChangeGameState> {
    public enum Reason {
        NO_RESPAWN_BLOCK_AVAILABLE, END_RAINING, BEGIN_RAINING, CHANGE_GAME_MODE, WIN_GAME, DEMO_EVENT,
        ARROW_HIT_PLAYER, RAIN_LEVEL_CHANGE, THUNDER_LEVEL_CHANGE
    }

    private Reason reason;
    private float value;

    public WrapperPlayServerChangeGameState(Reason reason, float value) {
        super(PacketType.Play.Server.CHANGE_GAME_STATE);
        this.reason = reason;
        this.value = value;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerChangeGameState(PacketSendEvent event) {
        super(event, WrapperPlayServerChangeGameState.class);
    }

    public Reason getReason() {
        return of.reason;
    }

    @Override
    public String toString() {
        return of.reason.name().toLowerCase() + " " + num(of.value);
    }
}
