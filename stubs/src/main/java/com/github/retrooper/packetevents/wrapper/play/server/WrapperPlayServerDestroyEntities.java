// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.Arrays;

public class WrapperPlayServerDestroyEntities extends PacketWrapper<WrapperPlayServerDestroyEntities> {
    private int[] entityIds;

    public WrapperPlayServerDestroyEntities(int... entityIds) {
        super(PacketType.Play.Server.DESTROY_ENTITIES);
        this.entityIds = entityIds;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerDestroyEntities(PacketSendEvent event) {
        super(event, WrapperPlayServerDestroyEntities.class);
    }

    public int[] getEntityIds() {
        return of.entityIds;
    }

    @Override
    protected void deepen() {
        entityIds = entityIds.clone();
    }

    @Override
    public String toString() {
        return "ids=" + Arrays.toString(of.entityIds).replace(" ", "");
    }
}
