package com.example.drillplugin;

import org.bukkit.ChatColor;

/** Messages from config.yml; a key with no message reads as the key itself. */
public class MessagesManager {
    private final DrillPlugin plugin;

    public MessagesManager(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    /** Replacements come in pairs: a placeholder such as "{cost}", then its value. */
    public String getMessage(String key, String... replacements) {
        String message = plugin.getConfig().getString("messages." + key, key);
        // An unpaired last replacement is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        // Runs after the replacements, so & codes inside inserted values are translated too.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
