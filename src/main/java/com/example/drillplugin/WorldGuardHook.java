/*
 * Answers whether a player may drill at a location by asking WorldGuard which regions contain it
 * and how they resolve DrillPlugin.ALLOW_DRILL for that player.
 */
package com.example.drillplugin;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Drilling is free outside regions; inside them, only where allow-drill resolves to allow. */
public class WorldGuardHook {
    private final boolean enabled;

    public WorldGuardHook(DrillPlugin plugin) {
        // Decided once: if WorldGuard or the flag is missing now, every later check passes, even
        // if either appears afterwards.
        enabled = plugin.getServer().getPluginManager().getPlugin("WorldGuard") != null && DrillPlugin.ALLOW_DRILL != null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean canUseDrill(Player player, Location location) {
        if (!enabled) return true;
        ApplicableRegionSet regions = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
            .getApplicableRegions(BukkitAdapter.adapt(location));
        // The query returns only regions that contain the point, so an empty set allows drilling
        // without calling testState.
        return regions.size() == 0 || regions.testState(WorldGuardPlugin.inst().wrapPlayer(player), DrillPlugin.ALLOW_DRILL);
    }

    /**
     * Runs the same check as canUseDrill, with the arguments in the other order.
     */
    public boolean canBreakBlockInRegion(Location location, Player player) {
        return canUseDrill(player, location);
    }
}
