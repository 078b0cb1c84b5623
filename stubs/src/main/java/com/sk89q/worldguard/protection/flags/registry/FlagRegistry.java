// Stand-in for WorldGuard's FlagRegistry: flags by name, ignoring case.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new HashMap<>();

    /**
     * Never refuses a late registration, whereas WorldGuard throws once its flags are loaded.
     */
    public void register(Flag<?> flag) throws FlagConflictException {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
