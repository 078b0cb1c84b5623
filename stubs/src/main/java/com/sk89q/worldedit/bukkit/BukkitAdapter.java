// Stand-in for WorldEdit's BukkitAdapter.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public class BukkitAdapter {
    /**
     * Drops the world, yaw and pitch, which WorldEdit's adapter keeps.
     */
    public static Location adapt(org.bukkit.Location location) {
        return new Location(location.getX(), location.getY(), location.getZ());
    }
}
