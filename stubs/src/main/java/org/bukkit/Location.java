// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.Location (mutable; setters return this).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0f, 0f); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Location setY(double y) { this.y = y; return this; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public Location setYaw(float yaw) { this.yaw = yaw; return this; }
    public Location setPitch(float pitch) { this.pitch = pitch; return this; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return world.getBlockAt(this); }
    public Chunk getChunk() { return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4); }
    /** The unit vector the yaw and pitch point along. */
    public Vector getDirection() {
        double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
        double xz = Math.cos(rotY);
        return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
    }
    public Location setDirection(Vector v) {
        double vx = v.getX(), vz = v.getZ();
        if (vx == 0 && vz == 0) { pitch = v.getY() > 0 ? -90f : 90f; return this; }
        double theta = Math.atan2(-vx, vz);
        yaw = (float) Math.toDegrees((theta + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-v.getY() / Math.sqrt(vx * vx + vz * vz)));
        return this;
    }

    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Location subtract(Location l) {
        if (l == null || l.world != world) throw new IllegalArgumentException("Cannot add Locations of differing worlds");
        return add(-l.x, -l.y, -l.z);
    }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }
    public double distanceSquared(Location o) {
        if (o == null || o.world != world) throw new IllegalArgumentException("Cannot measure distance between different worlds");
        double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c;
    }
    public Vector toVector() { return new Vector(x, y, z); }

    @Override public Location clone() {
        try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    /**
     * This stub compares worlds and numbers with ==, so 0.0 equals -0.0 and NaN never matches.
     * Bukkit compares worlds with equals and numbers by their bit patterns.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Location l)) return false;
        return l.world == world && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
    }
    @Override public int hashCode() {
        int h = world == null ? 0 : world.hashCode();
        h = 19 * h + Double.hashCode(x); h = 19 * h + Double.hashCode(y); h = 19 * h + Double.hashCode(z);
        return 19 * h + Float.hashCode(yaw) * 31 + Float.hashCode(pitch);
    }
    /**
     * Bukkit prints the world and every field at full precision. This stub rounds the numbers to
     * two or one decimals and leaves the world out.
     */
    @Override public String toString() {
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f yaw %.1f pitch %.1f)", x, y, z, yaw, pitch);
    }
}
