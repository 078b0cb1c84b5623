// Stand-in for WorldGuard's entry point: its flag registry and the platform's regions.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard {
    private static WorldGuard instance;
    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();

    public WorldGuard() {
        instance = this;
    }

    /**
     * Null until a WorldGuard is constructed, unlike WorldGuard's eagerly created singleton.
     */
    public static WorldGuard getInstance() {
        return instance;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return () -> regionContainer;
    }
}
