// Stand-in for WorldGuard's RegionQuery.
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public record RegionQuery(List<RegionContainer.Region> regions) {
    public ApplicableRegionSet getApplicableRegions(Location location) {
        // Ignores the world, which WorldGuard's query respects.
        return new ApplicableRegionSet(regions.stream().filter(region -> region.contains(location)).toList());
    }
}
