// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package io.github.retrooper.packetevents.util;

/** Server internals reached by PacketEvents; here only the entity id counter. */
public final class SpigotReflectionUtil {
    private SpigotReflectionUtil() {
    }

    /** A fresh id from the server's own entity id counter, so it never clashes with a real entity. */
    public static int generateEntityId() {
        return standin.Ids.next();
    }
}
