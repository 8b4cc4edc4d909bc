// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper;

import com.github.retrooper.packetevents.event.ProtocolPacketEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import java.util.Locale;

/**
 * A packet. A wrapper made with a constructor holds its own fields; a wrapper made from an event is
 * a view of the event's packet: every getter and setter goes to {@link #of}, so a change made
 * through it reaches the client.
 *
 * @param <T> the wrapper class itself
 */
public abstract class PacketWrapper<T extends PacketWrapper<T>> implements Cloneable {
    private final PacketTypeCommon packetType;
    /** The packet whose fields this wrapper reads and writes: itself, or the event's packet. */
    protected T of;

    @SuppressWarnings("unchecked")
    protected PacketWrapper(PacketTypeCommon packetType) {
        this.packetType = packetType;
        this.of = (T) this;
    }

    /** A view of the packet the event carries. */
    protected PacketWrapper(ProtocolPacketEvent event, Class<T> type) {
        this.packetType = event.getPacketType();
        this.of = type.cast(event.getWrapper());
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    /** A separate packet with the same field values (one for each receiver, as encoding gives). */
    @SuppressWarnings("unchecked")
    public T copy() {
        try {
            T copy = (T) of.clone();
            ((PacketWrapper<T>) copy).of = copy;
            copy.deepen();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Subclasses copy mutable members the copy must not share. */
    protected void deepen() {
    }

    /** Short field list, used when the stand-in prints what reached a client. */
    @Override
    public abstract String toString();

    protected static String num(double d) {
        String s = String.format(Locale.ROOT, "%.2f", d);
        s = s.replaceAll("0+$", "");
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        return s.equals("-0") ? "0" : s;
    }
}
