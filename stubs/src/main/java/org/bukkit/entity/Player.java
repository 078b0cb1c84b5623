// Stand-in for Bukkit's Player: keeps the messages sent to it and its granted permissions.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(Location location) {
        super(location);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String name) {
        // Only granted names count, whereas Bukkit also applies op status and declared permission
        // defaults.
        return permissions.contains(name);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
