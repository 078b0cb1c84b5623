// Stand-in for WorldGuard's RegionContainer: cuboid regions of the one stand-in world.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionContainer {
    /** Block corners, both inside, and the region's allow-drill state (null where unset). */
    public record Region(int x1, int y1, int z1, int x2, int y2, int z2, StateFlag.State allowDrill) {
        boolean contains(Location location) {
            // Ignores worlds; WorldGuard keeps regions per world.
            return within(location.x(), x1, x2) && within(location.y(), y1, y2) && within(location.z(), z1, z2);
        }

        private static boolean within(double value, int a, int b) {
            return Math.floor(value) >= Math.min(a, b) && Math.floor(value) <= Math.max(a, b);
        }
    }

    public final List<Region> regions = new ArrayList<>();

    public RegionQuery createQuery() {
        return new RegionQuery(regions);
    }
}
