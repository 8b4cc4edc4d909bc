// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WrapperPlayServerPlayerInfoRemove extends PacketWrapper<WrapperPlayServerPlayerInfoRemove> {
    private List<UUID> profileIds;

    public WrapperPlayServerPlayerInfoRemove(List<UUID> profileIds) {
        super(PacketType.Play.Server.PLAYER_INFO_REMOVE);
        this.profileIds = profileIds;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerPlayerInfoRemove(PacketSendEvent event) {
        super(event, WrapperPlayServerPlayerInfoRemove.class);
    }

    @Override
    protected void deepen() {
        profileIds = new ArrayList<>(profileIds);
    }

    @Override
    public String toString() {
        return "" + of.profileIds;
    }
}
