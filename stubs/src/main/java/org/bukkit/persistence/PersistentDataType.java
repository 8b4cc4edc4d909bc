// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.persistence.PersistentDataType.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = simple(Byte.class);
    PersistentDataType<Short, Short> SHORT = simple(Short.class);
    PersistentDataType<Integer, Integer> INTEGER = simple(Integer.class);
    PersistentDataType<Long, Long> LONG = simple(Long.class);
    PersistentDataType<Float, Float> FLOAT = simple(Float.class);
    PersistentDataType<Double, Double> DOUBLE = simple(Double.class);
    PersistentDataType<String, String> STRING = simple(String.class);
    /**
     * Only the stored class is given; Bukkit's BOOLEAN also converts between byte and Boolean.
     */
    PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>() {
        public Class<Byte> getPrimitiveType() { return Byte.class; }
    };

    Class<P> getPrimitiveType();
    private static <T> PersistentDataType<T, T> simple(Class<T> c) {
        return new PersistentDataType<>() {
            public Class<T> getPrimitiveType() { return c; }
        };
    }
}
