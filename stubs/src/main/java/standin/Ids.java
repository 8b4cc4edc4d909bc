// A stand-in for the Minecraft server: the server's one entity-id counter.
package standin;

import java.util.concurrent.atomic.AtomicInteger;

public final class Ids {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private Ids() { }

    /** A fresh entity id, shared by Bukkit entities, players and PacketEvents' generateEntityId(). */
    public static int next() { return NEXT.getAndIncrement(); }
}
