// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the packet listeners and calls them in priority order (registration order within one priority). */
public class EventManager {
    private record Entry(PacketListener listener, PacketListenerPriority priority) {
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    public synchronized void registerListener(PacketListener listener, PacketListenerPriority priority) {
        List<Entry> sorted = new ArrayList<>(entries);
        sorted.add(new Entry(listener, priority));
        sorted.sort(Comparator.comparing(Entry::priority)); // stable: keeps registration order
        entries.clear();
        entries.addAll(sorted);
    }

    public void unregisterAllListeners() {
        entries.clear();
    }

    /** Calls every listener with the event; cancelled events still reach later listeners. */
    public void callEvent(ProtocolPacketEvent event) {
        for (Entry e : entries) {
            try {
                if (event instanceof PacketSendEvent send) e.listener().onPacketSend(send);
                else if (event instanceof PacketReceiveEvent receive) e.listener().onPacketReceive(receive);
            } catch (RuntimeException | LinkageError ex) {
                System.err.println("[PacketEvents] listener " + e.listener().getClass().getName()
                        + " failed on " + event.getPacketType() + ": " + ex);
                ex.printStackTrace();
            }
        }
    }
}
