// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.entity.pose;

public enum EntityPose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING
}
