// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.manager.server;

/** Server versions, oldest first; only those the plug-in names. */
public enum ServerVersion {
    V_1_9, V_1_13, V_26_3;

    public boolean isNewerThanOrEquals(ServerVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean isOlderThan(ServerVersion other) {
        return compareTo(other) < 0;
    }
}
