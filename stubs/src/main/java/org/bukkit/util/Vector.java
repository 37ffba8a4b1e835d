// Bukkit API stand-in.
package org.bukkit.util;

public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) {
        set(x, y, z);
    }

    public Vector subtract(Vector other) { return set(x - other.x, y - other.y, z - other.z); }
    public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }
    public Vector multiply(double factor) { return set(x * factor, y * factor, z * factor); }
    public Vector setY(double y) { return set(x, y, z); }
    public double getZ() { return z; }

    private Vector set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
