// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.packettype;

/** Any packet type, either direction. */
public interface PacketTypeCommon {
    String getName();
}
