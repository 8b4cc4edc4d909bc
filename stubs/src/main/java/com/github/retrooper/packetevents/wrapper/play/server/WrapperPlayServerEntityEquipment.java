// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.Equipment;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WrapperPlayServerEntityEquipment extends PacketWrapper<WrapperPlayServerEntityEquipment> {
    private int entityId;
    private List<Equipment> equipment;

    public WrapperPlayServerEntityEquipment(int entityId, List<Equipment> equipment) {
        super(PacketType.Play.Server.ENTITY_EQUIPMENT);
        this.entityId = entityId;
        this.equipment = equipment;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerEntityEquipment(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setEquipment changes it directly.
        super(event, WrapperPlayServerEntityEquipment.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public List<Equipment> getEquipment() {
        return of.equipment;
    }

    public void setEquipment(List<Equipment> equipment) {
        of.equipment = equipment;
    }

    @Override
    protected void deepen() {
        equipment = new ArrayList<>(equipment);
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + of.equipment.stream().map(Object::toString).collect(Collectors.joining(" "));
    }
}
