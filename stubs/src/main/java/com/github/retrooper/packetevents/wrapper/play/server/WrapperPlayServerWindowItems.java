// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.item.ItemStack;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.ArrayList;
import java.util.List;

public class WrapperPlayServerWindowItems extends PacketWrapper<WrapperPlayServerWindowItems> {
    private int windowId;
    private List<ItemStack> items;

    /**
     * This stub takes no state id or carried item. PacketEvents also accepts both for newer
     * protocol versions.
     */
    public WrapperPlayServerWindowItems(int windowId, List<ItemStack> items) {
        super(PacketType.Play.Server.WINDOW_ITEMS);
        this.windowId = windowId;
        this.items = items;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerWindowItems(PacketSendEvent event) {
        super(event, WrapperPlayServerWindowItems.class);
    }

    public int getWindowId() {
        return of.windowId;
    }

    public List<ItemStack> getItems() {
        return of.items;
    }

    public void setItems(List<ItemStack> items) {
        of.items = items;
    }

    @Override
    protected void deepen() {
        items = new ArrayList<>(items);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("window=" + of.windowId);
        for (int i = 0; i < of.items.size(); i++) {
            ItemStack item = of.items.get(i);
            if (item != null && !item.isEmpty()) b.append(' ').append(i).append(':').append(item);
        }
        return b.toString();
    }
}
