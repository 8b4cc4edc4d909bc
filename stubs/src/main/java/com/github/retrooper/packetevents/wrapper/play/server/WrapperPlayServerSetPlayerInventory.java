// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSetPlayerInventory extends PacketWrapper<WrapperPlayServerSetPlayerInventory> {
    private int slot;
    private ItemStack stack;

    public WrapperPlayServerSetPlayerInventory(int slot, ItemStack stack) {
        super(PacketType.Play.Server.SET_PLAYER_INVENTORY);
        this.slot = slot;
        this.stack = stack;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSetPlayerInventory(PacketSendEvent event) {
        super(event, WrapperPlayServerSetPlayerInventory.class);
    }

    public int getSlot() {
        return of.slot;
    }

    public ItemStack getStack() {
        return of.stack;
    }

    public void setStack(ItemStack stack) {
        of.stack = stack;
    }

    @Override
    public String toString() {
        return "slot=" + of.slot + " " + of.stack;
    }
}
