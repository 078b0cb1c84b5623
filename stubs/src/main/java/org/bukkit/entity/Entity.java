// Stand-in for Bukkit's Entity: a thing at a location of the stand-in world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean valid = true;

    public Entity(Location location) {
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always returns true, whereas Bukkit's teleport can fail and return false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        location.getWorld().entities.remove(this);
    }
}
