// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.item.type;

import com.github.retrooper.packetevents.resources.ResourceLocation;

/** A kind of item, e.g. minecraft:carved_pumpkin. */
public interface ItemType {
    ResourceLocation getName();
}
