// Stand-in for WorldGuard's ApplicableRegionSet: the regions at one place.
package com.sk89q.worldguard.protection;

import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer.Region;

public record ApplicableRegionSet(List<Region> regions) {
    public int size() {
        return regions.size();
    }

    /** Regions here set allow-drill alone: a deny wins, then an allow, else the default. */
    public boolean testState(LocalPlayer subject, StateFlag... flags) {
        // Ignores priority and subject, which WorldGuard weighs.
        if (regions.stream().anyMatch(region -> region.allowDrill() == StateFlag.State.DENY)) {
            return false;
        }
        return regions.stream().anyMatch(region -> region.allowDrill() == StateFlag.State.ALLOW)
            || flags[0].getDefault() == StateFlag.State.ALLOW;
    }
}
