// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.entity.type.EntityType;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.world.Location;
import com.github.retrooper.packetevents.util.Vector3d;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.UUID;

public class WrapperPlayServerSpawnEntity extends PacketWrapper<WrapperPlayServerSpawnEntity> {
    private int entityId;
    private UUID uuid;
    private EntityType entityType;
    private Location location;
    private Vector3d velocity;

    /**
     * This stub drops the head yaw and data arguments. PacketEvents keeps both in the packet and
     * returns them from getters.
     */
    public WrapperPlayServerSpawnEntity(int entityId, UUID uuid, EntityType entityType, Location location, float headYaw, int data, Vector3d velocity) {
        super(PacketType.Play.Server.SPAWN_ENTITY);
        this.entityId = entityId;
        this.uuid = uuid;
        this.entityType = entityType;
        this.location = location;
        this.velocity = velocity;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSpawnEntity(PacketSendEvent event) {
        super(event, WrapperPlayServerSpawnEntity.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    public UUID getUUID() {
        return of.uuid;
    }

    public EntityType getEntityType() {
        return of.entityType;
    }

    public void setEntityType(EntityType entityType) {
        of.entityType = entityType;
    }

    public Vector3d getVelocity() {
        return of.velocity;
    }

    public void setVelocity(Vector3d velocity) {
        of.velocity = velocity;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + of.entityType.getName().getKey() + " at " + num(of.location.getX()) + " " + num(of.location.getY()) + " " + num(of.location.getZ());
    }
}
