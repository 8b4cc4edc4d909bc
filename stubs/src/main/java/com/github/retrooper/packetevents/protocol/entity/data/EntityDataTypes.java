// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.data;

import com.github.retrooper.packetevents.protocol.entity.pose.EntityPose;
import com.github.retrooper.packetevents.util.Vector3i;
import java.util.Optional;

/**
 * Each type here is only a name with no reader or writer, unlike PacketEvents, whose data types
 * also encode and decode their values.
 */
public final class EntityDataTypes {
    public static final EntityDataType<Byte> BYTE = new EntityDataType<>("byte");
    public static final EntityDataType<Integer> INT = new EntityDataType<>("int");
    public static final EntityDataType<Float> FLOAT = new EntityDataType<>("float");
    public static final EntityDataType<Boolean> BOOLEAN = new EntityDataType<>("boolean");
    public static final EntityDataType<EntityPose> ENTITY_POSE = new EntityDataType<>("pose");
    public static final EntityDataType<Optional<Vector3i>> OPTIONAL_BLOCK_POSITION = new EntityDataType<>("optional_block_position");

    private EntityDataTypes() {
    }
}
