// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.protocol.player.User;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

/**
 * A packet on its way through one user's connection. The event holds the packet itself; a wrapper
 * built from the event reads and writes that packet, so changes reach the other end.
 */
public abstract class ProtocolPacketEvent {
    private final User user;
    private final Object player;
    private final PacketWrapper<?> packet;
    private boolean cancelled;

    protected ProtocolPacketEvent(User user, Object player, PacketWrapper<?> packet) {
        this.user = user;
        this.player = player;
        this.packet = packet;
    }

    public PacketTypeCommon getPacketType() {
        return packet.getPacketType();
    }

    public User getUser() {
        return user;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Changes made through wrappers always reach the client here, so the mark changes nothing. */
    public void markForReEncode(boolean reEncode) {
    }

    /** The packet this event carries (what wrappers built from the event read and write). */
    public PacketWrapper<?> getWrapper() {
        return packet;
    }
}
