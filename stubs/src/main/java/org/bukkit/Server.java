// Stand-in for Bukkit's Server: what a plug-in asks of it; standin.StandInServer implements it.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    CommandSender getConsoleSender();

    PluginCommand getPluginCommand(String name);
}
