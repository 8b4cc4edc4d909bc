// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.data;

/** The kind of value one metadata entry holds. */
public final class EntityDataType<T> {
    private final String name;

    public EntityDataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
