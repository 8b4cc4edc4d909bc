// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents;

public final class PacketEvents {
    private static volatile PacketEventsAPI<?> api;

    private PacketEvents() {
    }

    public static PacketEventsAPI<?> getAPI() {
        return api;
    }

    public static void setAPI(PacketEventsAPI<?> value) {
        api = value;
    }
}
