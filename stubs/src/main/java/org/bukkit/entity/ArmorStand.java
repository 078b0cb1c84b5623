// Stand-in for Bukkit's ArmorStand; with no physics or rendering here, the rest is not kept.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    private String customName;
    private boolean visible = true, marker;

    public ArmorStand(Location location) {
        super(location);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean flag) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean flag) {
    }

    public void setSmall(boolean small) {
    }

    public void setBasePlate(boolean basePlate) {
    }
}
