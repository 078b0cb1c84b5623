// Stand-in for Bukkit's OfflinePlayer, as Vault's economy takes it.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
