// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.type;

import com.github.retrooper.packetevents.resources.ResourceLocation;

/** A kind of entity, e.g. minecraft:zombie. */
public interface EntityType {
    ResourceLocation getName();
}
