// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.entity.data.EntityData;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.ArrayList;
import java.util.List;

public class WrapperPlayServerEntityMetadata extends PacketWrapper<WrapperPlayServerEntityMetadata> {
    private static <V> EntityData<V> copyOf(EntityData<V> d) {
        return new EntityData<>(d.getIndex(), d.getType(), d.getValue());
    }

    private int entityId;
    private List<EntityData<?>> entityMetadata;

    public WrapperPlayServerEntityMetadata(int entityId, List<EntityData<?>> entityMetadata) {
        super(PacketType.Play.Server.ENTITY_METADATA);
        this.entityId = entityId;
        this.entityMetadata = entityMetadata;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityMetadata(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setEntityMetadata changes it directly.
        super(event, WrapperPlayServerEntityMetadata.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public List<EntityData<?>> getEntityMetadata() {
        return of.entityMetadata;
    }

    public void setEntityMetadata(List<EntityData<?>> entityMetadata) {
        of.entityMetadata = entityMetadata;
    }

    @Override
    protected void deepen() {
        List<EntityData<?>> copied = new ArrayList<>();
        for (EntityData<?> d : entityMetadata) copied.add(copyOf(d));
        entityMetadata = copied;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + of.entityMetadata;
    }
}
