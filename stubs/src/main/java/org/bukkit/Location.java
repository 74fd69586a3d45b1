// Stand-in for the Paper API (org.bukkit.Location): a point in a world.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    /**
     * As in Bukkit, two locations in different worlds have no distance.
     */
    public double distance(Location other) {
        if (other == null || !world.equals(other.world)) {
            throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + (other == null ? "null" : other.world.getName()));
        }
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }
}
