// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.data;

import java.util.Optional;

/** One entry of an entity-metadata packet. */
public class EntityData<T> {
    private final int index;
    private final EntityDataType<T> type;
    private T value;

    public EntityData(int index, EntityDataType<T> type, T value) {
        this.index = index;
        this.type = type;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public EntityDataType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        Object v = value instanceof Optional<?> o ? o.map(Object::toString).orElse("none") : value;
        return index + ":" + v;
    }
}
