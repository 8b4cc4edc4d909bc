// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSetSlot extends PacketWrapper<WrapperPlayServerSetSlot> {
    private int windowId;
    private int slot;
    private ItemStack item;

    public WrapperPlayServerSetSlot(int windowId, int slot, ItemStack item) {
        super(PacketType.Play.Server.SET_SLOT);
        this.windowId = windowId;
        this.slot = slot;
        this.item = item;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSetSlot(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setItem changes it directly.
        super(event, WrapperPlayServerSetSlot.class);
    }

    public int getWindowId() {
        return of.windowId;
    }

    public int getSlot() {
        return of.slot;
    }

    public ItemStack getItem() {
        return of.item;
    }

    public void setItem(ItemStack item) {
        of.item = item;
    }

    @Override
    public String toString() {
        return "window=" + of.windowId + " slot=" + of.slot + " " + of.item;
    }
}
