// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.component.builtin.item;

/** How an item swings, and for how many ticks. */
public final class ItemSwingAnimation {
    public enum Type {
        WHACK
    }

    private final Type type;
    private final int duration;

    public ItemSwingAnimation(Type type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return type.name().toLowerCase() + " " + duration;
    }
}
