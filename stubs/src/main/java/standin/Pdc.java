// A stand-in for the Minecraft server: a persistent data container kept in memory.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Values are kept in their primitive form (BOOLEAN as a byte), as a server stores them. */
public final class Pdc implements PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("value is null");
        // Every type except BOOLEAN is stored as the very value passed in, with no call to the
        // type's toPrimitive, and get hands it back without fromPrimitive, unlike the server,
        // which stores the primitive form; so for a complex type whose primitive class differs,
        // has gives false and get throws.
        values.put(key, type == PersistentDataType.BOOLEAN ? (byte) ((Boolean) value ? 1 : 0) : value);
    }
    @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        return v != null && type.getPrimitiveType().isInstance(v);
    }
    @SuppressWarnings("unchecked")
    @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        if (v == null) return null;
        if (!type.getPrimitiveType().isInstance(v)) throw new IllegalArgumentException("The found tag is not a " + type.getPrimitiveType().getSimpleName());
        if (type == PersistentDataType.BOOLEAN) return (C) Boolean.valueOf((Byte) v != 0);
        return (C) v;
    }
    @Override public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C v = has(key, type) ? get(key, type) : null;
        return v == null ? defaultValue : v;
    }
    @Override public boolean isEmpty() { return values.isEmpty(); }
    @Override public String toString() { return values.toString(); }
}
