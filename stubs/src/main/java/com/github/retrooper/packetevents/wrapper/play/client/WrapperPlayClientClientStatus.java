// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.client;

import com.github.retrooper.packetevents.event.PacketReceiveEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayClientClientStatus extends PacketWrapper<WrapperPlayClientClientStatus> {
    public enum Action {
        PERFORM_RESPAWN, REQUEST_STATS
    }

    private Action action;

    public WrapperPlayClientClientStatus(Action action) {
        super(PacketType.Play.Client.CLIENT_STATUS);
        this.action = action;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayClientClientStatus(PacketReceiveEvent event) {
        super(event, WrapperPlayClientClientStatus.class);
    }

    public Action getAction() {
        return of.action;
    }

    @Override
    public String toString() {
        return of.action.name().toLowerCase();
    }
}
