/*
 * Handles the drill and drillplugin commands, which only players can run. It checks a permission
 * for each subcommand, sends the help text, and passes buy, stop and reload on to the DrillPlugin
 * given in the constructor. A purchase is checked against the plugin's drill types and the Vault
 * economy before the item is created and handed over. Every message to the sender is looked up by
 * key through the plugin's message manager.
 */
package com.example.drillplugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DrillCommand implements CommandExecutor {
    private final DrillPlugin plugin;

    public DrillCommand(DrillPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every other sender gets only this error, since the code below casts the sender to
        // Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessages().getMessage("error.player_only"));
            return true;
        }

        Player player = (Player) sender;

        // Under the drillplugin label the help text is shown whatever arguments follow; only other
        // labels with at least one argument reach the subcommand switch.
        if (args.length == 0 || label.equalsIgnoreCase("drillplugin")) {
            sendHelpMessage(player);
            return true;
        }

        // The subcommand is matched without regard to case, and any unknown word falls through to
        // the help text.
        switch (args[0].toLowerCase()) {
            case "buy":
                if (!player.hasPermission("drill.buy")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                if (args.length < 2) {
                    sendHelpMessage(player);
                    return true;
                }
                // The type is lowercased so that input such as "Basic" matches the config key
                // "basic" and the built-in names checked in handleBuyCommand.
                handleBuyCommand(player, args[1].toLowerCase());
                return true;
                
            case "stop":
                if (!player.hasPermission("drill.stop")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                plugin.stopDrill(player);
                // This confirmation is sent even when the player had no active drill, because
                // stopDrill returns no result.
                player.sendMessage(plugin.getMessages().getMessage("success.drill_stopped"));
                return true;
                
            case "reload":
                if (!player.hasPermission("drill.admin.reload")) {
                    player.sendMessage(plugin.getMessages().getMessage("error.no_permission"));
                    return true;
                }
                plugin.reloadPlugin();
                player.sendMessage(plugin.getMessages().getMessage("success.drill_reloaded"));
                return true;
                
            default:
                sendHelpMessage(player);
                return true;
        }
    }
    
    /**
     * The checks run in order: the type must exist and be enabled in config, then be one of the
     * three built-in names, then be affordable; money is withdrawn only after all of them pass.
     */
    private void handleBuyCommand(Player player, String type) {
        if (!plugin.isDrillTypeEnabled(type)) {
            player.sendMessage(plugin.getMessages().getMessage("error.drill_disabled"));
            return;
        }
        
        // Only the three built-in drill types can be bought
        if (!type.equals("basic") && !type.equals("standard") && !type.equals("advanced")) {
            player.sendMessage(plugin.getMessages().getMessage("error.invalid_drill_type"));
            return;
        }
        
        // getDrillCost returns 0 for an unknown type, but unknown types have already been rejected
        // by the enabled check above.
        int cost = plugin.getDrillCost(type);
        if (DrillPlugin.getEconomy().has(player, cost)) {
            DrillPlugin.getEconomy().withdrawPlayer(player, cost);
            ItemStack drill = plugin.createDrill(type);
            // addItem returns the stacks that did not fit, and each one is dropped at the player's
            // feet, so a full inventory still yields the paid-for drill.
            player.getInventory().addItem(drill).values().forEach(left -> player.getLocation().getWorld().dropItem(player.getLocation(), left));
            player.sendMessage(plugin.getMessages().getMessage("success.drill_bought", 
                "{type}", type, 
                "{cost}", String.valueOf(cost)));
        } else {
            player.sendMessage(plugin.getMessages().getMessage("error.not_enough_money"));
        }
    }
    
    /**
     * A buy line appears only for an enabled type and shows its configured cost, and the reload
     * line appears only for players who hold the reload permission.
     */
    private void sendHelpMessage(Player player) {
        player.sendMessage(plugin.getMessages().getMessage("help.header"));
        player.sendMessage(plugin.getMessages().getMessage("help.title"));
        player.sendMessage(plugin.getMessages().getMessage("help.buy_header"));
        
        if (plugin.isDrillTypeEnabled("basic")) {
            player.sendMessage(plugin.getMessages().getMessage("help.buy_basic", 
                "{cost}", String.valueOf(plugin.getDrillCost("basic"))));
        }
        
        if (plugin.isDrillTypeEnabled("standard")) {
            player.sendMessage(plugin.getMessages().getMessage("help.buy_standard", 
                "{cost}", String.valueOf(plugin.getDrillCost("standard"))));
        }
        
        if (plugin.isDrillTypeEnabled("advanced")) {
            player.sendMessage(plugin.getMessages().getMessage("help.buy_advanced", 
                "{cost}", String.valueOf(plugin.getDrillCost("advanced"))));
        }
        
        player.sendMessage(plugin.getMessages().getMessage("help.stop"));
        
        if (player.hasPermission("drill.admin.reload")) {
            player.sendMessage(plugin.getMessages().getMessage("help.reload"));
        }
        
        player.sendMessage(plugin.getMessages().getMessage("help.footer"));
    }
}
