/*
 * Runs the drill feature. It loads drill types from config, registers a WorldGuard state flag,
 * connects to Vault for money, and wires up the command and its own event listeners. A drill item
 * is recognized only by its display name matching a type's configured name message. Using it
 * spawns an invisible marker armor stand and a repeating task that breaks a 3x3 tunnel along the
 * player's look direction. Stands and tasks are kept per player UUID, so a player can have only
 * one drill at a time. When mining ends, the stand is swapped for a dropped drill item, which the
 * pickup handler turns back into a new drill only after the repair price is paid in items or cash.
 */
package com.example.drillplugin;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class DrillPlugin extends JavaPlugin implements Listener {
    // Build information shown in the startup watermark
    private static final String AUTHOR = "DevAuthor";
    private static final String VERSION = "1.0.4";
    private static final String BUILD_ID = "DP-" + VERSION + "-" + new StringBuilder("2025").reverse().toString();
    /**
     * Stays null until setupEconomy succeeds; DrillCommand reads it through getEconomy for
     * purchases.
     */
    private static Economy econ = null;
    /**
     * Holds one stand per player UUID. An entry here blocks a second deployment, and
     * onPlayerInteract checks it to learn whether deployDrill succeeded.
     */
    private Map<UUID, ArmorStand> activeDrills = new HashMap<>();
    /**
     * Holds the mining task for the same player as activeDrills, so that stopDrill can cancel it.
     */
    private Map<UUID, BukkitRunnable> drillTasks = new HashMap<>();
    private Map<UUID, Location> drillDropLocations = new HashMap<>();
    /**
     * Holds the entity UUIDs of items dropped by stopDrill; only these items start the repair flow
     * when picked up.
     */
    private Set<UUID> droppedDrills = new HashSet<>();
    private MessagesManager messages;

    // Drill types configuration
    private static class DrillType {
        final boolean enabled;
        final Material material;
        final int cost;
        /**
         * Measured in ticks: the mining task compares it to its elapsed tick count, and the item
         * lore divides it by 20 to show seconds.
         */
        final int duration;
        final int distance;
        final int repairCost;
        /**
         * The number of REPAIR_ITEM units taken when REPAIR_TYPE is "items".
         */
        final int repairAmount;

        DrillType(boolean enabled, Material material, int cost, int duration, int distance, int repairCost, int repairAmount) {
            this.enabled = enabled;
            this.material = material;
            this.cost = cost;
            this.duration = duration;
            this.distance = distance;
            this.repairCost = repairCost;
            this.repairAmount = repairAmount;
        }
    }

    /**
     * Keyed by the section name under "drills" in the config; it is cleared and rebuilt on every
     * load and reload.
     */
    private Map<String, DrillType> drillTypes = new HashMap<>();

    // WorldGuard flag
    public static StateFlag ALLOW_DRILL = null;

    private WorldGuardHook worldGuardHook;
    /**
     * Chooses the repair mode on pickup: "items" or "cash", compared without regard to case.
     */
    private String REPAIR_TYPE;
    private Material REPAIR_ITEM;
    private String PREFIX;

    @Override
    public void onLoad() {
        // The flag is registered only when WorldGuard is installed; otherwise ALLOW_DRILL stays
        // null.
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            try {
                FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
                // Register the flag with a lowercase name
                ALLOW_DRILL = new StateFlag("allow-drill", false);
                registry.register(ALLOW_DRILL);
                getLogger().info("Successfully registered WorldGuard flag: allow-drill");
            } catch (FlagConflictException e) {
                // If a flag already exists, we'll try to get it
                if (WorldGuard.getInstance().getFlagRegistry().get("allow-drill") instanceof StateFlag) {
                    ALLOW_DRILL = (StateFlag) WorldGuard.getInstance().getFlagRegistry().get("allow-drill");
                    getLogger().info("Using existing WorldGuard flag: allow-drill");
                } else {
                    getLogger().severe("Could not register WorldGuard flag: " + e.getMessage());
                }
            } catch (Exception e) {
                getLogger().severe("Error registering WorldGuard flag: " + e.getMessage());
            }
        }
    }

    @Override
    public void onEnable() {
        // The default config is written first so that the getConfig reads in loadConfigValues find
        // the drill sections.
        saveDefaultConfig();
        messages = new MessagesManager(this);
        loadConfigValues();
        getServer().getPluginManager().registerEvents(this, this);
        
        // Initialize WorldGuard hook
        worldGuardHook = new WorldGuardHook(this);
        
        // Register command handler
        getCommand("drillplugin").setExecutor(new DrillCommand(this));
        getCommand("drill").setExecutor(new DrillCommand(this));
        
        // Print watermark and build information
        sendWatermark();
        
        // Without Vault or a registered economy provider the plugin disables itself, since
        // purchases and cash repairs call the static economy directly.
        if (!setupEconomy()) {
            getLogger().severe("Disabled due to no Vault dependency found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
    }
    
    private void sendWatermark() {
        String[] watermark = {
            "\u00a76\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557",
            "§6║  §e§lDrillPlugin §6v" + VERSION + "     §6║",
            "§6║  §e§lby §fDevAuthor        §6║",
            "§6║  §e§lBuild: §f" + BUILD_ID + "   §6║",
            "\u00a76\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d"
        };
        
        for (String line : watermark) {
            getServer().getConsoleSender().sendMessage(line);
        }
    }

    /**
     * Turns each subsection of "drills" into a DrillType, using the defaults shown for any missing
     * key. Material.valueOf throws on an unknown material name, and the exception leaves this
     * method.
     */
    private void loadConfigValues() {
        drillTypes.clear();
        ConfigurationSection drillsSection = getConfig().getConfigurationSection("drills");
        
        if (drillsSection != null) {
            for (String type : drillsSection.getKeys(false)) {
                ConfigurationSection drillSection = drillsSection.getConfigurationSection(type);
                if (drillSection != null) {
                    drillTypes.put(type, new DrillType(
                        drillSection.getBoolean("enabled", true),
                        Material.valueOf(drillSection.getString("material", "DIAMOND_PICKAXE")),
                        drillSection.getInt("cost", 15000),
                        drillSection.getInt("duration", 300),
                        drillSection.getInt("distance", 50),
                        drillSection.getInt("repair_cost", 5000),
                        drillSection.getInt("repair_amount", type.equals("basic") ? 1 : type.equals("standard") ? 2 : type.equals("advanced") ? 3 : 4)
                    ));
                }
            }
        }
        
        REPAIR_TYPE = getConfig().getString("repair_type", "items");
        REPAIR_ITEM = Material.valueOf(getConfig().getString("repair_item", "DIAMOND"));
        // Converts '&' color codes to section-sign codes before the prefix is put in front of chat
        // messages.
        PREFIX = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix", "&8[&6Drill&8] &r"));
    }

    /**
     * Config is read again first, then the typed values, then the message manager is rebuilt.
     * Items already handed out keep their old display names, while recognition compares against
     * the newly loaded names.
     */
    public void reloadPlugin() {
        reloadConfig();
        loadConfigValues();
        messages = new MessagesManager(this);
        getLogger().info("DrillPlugin has been reloaded!");
    }

    /**
     * Returns false when the Vault plugin is absent or when no Economy provider is registered with
     * the services manager.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    /**
     * Returns null for a type missing from drillTypes. The lore lines come in a fixed order:
     * deploy hint, duration in seconds (300 ticks / 20 = 15), distance, then the repair line in
     * red.
     */
    public ItemStack createDrill(String type) {
        DrillType drillType = drillTypes.get(type);
        if (drillType == null) return null;

        ItemStack drill = new ItemStack(drillType.material);
        ItemMeta meta = drill.getItemMeta();
        
        meta.setDisplayName(messages.getMessage("item.name." + type));
        
        List<String> lore = new ArrayList<>();
        // Any REPAIR_TYPE other than "items" produces the cash repair line.
        String repairMsg = REPAIR_TYPE.equalsIgnoreCase("items") ? 
            messages.getMessage("item.lore.repair_items", 
                "{amount}", String.valueOf(drillType.repairAmount),
                "{item}", REPAIR_ITEM.toString()) :
            messages.getMessage("item.lore.repair_cash", 
                "{cost}", String.valueOf(drillType.repairCost));
        
        lore.add(ChatColor.GRAY + messages.getMessage("item.lore.deploy"));
        lore.add(ChatColor.GRAY + messages.getMessage("item.lore.duration", 
            "{duration}", String.valueOf(drillType.duration / 20)));
        lore.add(ChatColor.GRAY + messages.getMessage("item.lore.distance", 
            "{distance}", String.valueOf(drillType.distance)));
        lore.add(ChatColor.RED + repairMsg);
        meta.setLore(lore);
        
        drill.setItemMeta(meta);
        return drill;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        // Items without a display name are skipped before any comparison against type names.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName())
            return;
            
        String displayName = item.getItemMeta().getDisplayName();
        
        for (Map.Entry<String, DrillType> entry : drillTypes.entrySet()) {
            String type = entry.getKey();
            DrillType drillType = entry.getValue();
            
            // The first type whose name message equals the display name wins. The event is
            // cancelled so the item's normal vanilla use does not also happen.
            if (displayName.equals(messages.getMessage("item.name." + type))) {
                event.setCancelled(true);
                
                if (activeDrills.containsKey(player.getUniqueId())) {
                    player.sendMessage(PREFIX + messages.getMessage("error.active_drill"));
                    return;
                }
                
                // deployDrill can return early on a region check without registering a stand, so
                // an entry in activeDrills afterwards is the only sign that deployment succeeded.
                deployDrill(player, type, drillType);
                // Only consume the item if the drill was actually deployed
                if (activeDrills.containsKey(player.getUniqueId())) {
                    item.setAmount(item.getAmount() - 1);
                }
                return;
            }
        }
    }

    /**
     * Runs two WorldGuard checks before spawning: one at the player's own position and one along
     * the path ahead. A failure in either sends a message and registers nothing.
     */
    private void deployDrill(Player player, String type, DrillType drillType) {
        Location loc = player.getLocation();
        
        // Check if the location is in a protected region
        if (worldGuardHook.isEnabled() && !worldGuardHook.canUseDrill(player, loc)) {
            player.sendMessage(PREFIX + messages.getMessage("error.protected_region"));
            return;
        }
        
        // Pre-check: verify the path ahead of the drill is not in a protected region
        if (worldGuardHook.isEnabled()) {
            Vector direction = player.getLocation().getDirection().normalize();
            
            // Samples points at 1, 6, 11 and so on up to distance; with distance 50 that gives ten
            // points, the last at 46, and only the center of each is tested.
            for (int i = 1; i <= drillType.distance; i += 5) { // Check every 5 blocks
                Location pathLoc = loc.clone().add(direction.clone().multiply(i));
                
                // Only the center block is checked in the pre-check
                if (!worldGuardHook.canBreakBlockInRegion(pathLoc, player)) {
                    player.sendMessage(PREFIX + messages.getMessage("error.region_ahead"));
                    return;
                }
            }
        }
        
        // The stand is invisible, a marker and without gravity, so it serves only as a floating
        // name tag and position. The mining task stops once the stand is no longer valid.
        ArmorStand drill = loc.getWorld().spawn(loc, ArmorStand.class);
        drill.setCustomName(messages.getMessage("item.name." + type));
        drill.setCustomNameVisible(true);
        drill.setGravity(false);
        drill.setInvulnerable(true);
        drill.setVisible(false);
        drill.setSmall(true);
        drill.setMarker(true);
        drill.setBasePlate(false);
        
        activeDrills.put(player.getUniqueId(), drill);
        
        // Longer durations mine faster: duration 300 gives 5 - 3 = 2 ticks per step, any duration
        // of 400 or more gives 1, and durations below 100 give 5.
        int miningPeriod = Math.max(1, 5 - (drillType.duration / 100));
        BukkitRunnable miningTask = mineForward(drill, player, drillType, miningPeriod);
        drillTasks.put(player.getUniqueId(), miningTask);
    }

    /**
     * Returns a task that is already scheduled: the first run is immediate, then one runs every
     * miningPeriod ticks.
     */
    private BukkitRunnable mineForward(ArmorStand drill, Player player, DrillType drillType, int miningPeriod) {
        // The start point and direction are captured once, so the tunnel stays straight even if
        // the player turns. right is horizontal and perpendicular to direction, and with up it
        // spans the 3x3 cross-section.
        Location startLoc = drill.getLocation();
        Vector direction = player.getLocation().getDirection().normalize();
        Vector right = direction.clone().crossProduct(new Vector(0, 1, 0)).normalize();
        Vector up = new Vector(0, 1, 0);
        
        BukkitRunnable task = new BukkitRunnable() {
            // These counters live inside this task instance, so each deployment tracks its own
            // progress.
            int blocksMined = 0;
            int elapsedTicks = 0;
            boolean hitProtectedRegion = false;

            @Override
            public void run() {
                // Mining stops at whichever comes first: distance steps, or duration / miningPeriod
                // steps. With defaults (300, period 2, distance 50) distance ends it after 50
                // steps.
                if (blocksMined >= drillType.distance || !drill.isValid() || elapsedTicks >= drillType.duration || hitProtectedRegion) {
                    if (hitProtectedRegion) {
                        player.sendMessage(PREFIX + messages.getMessage("error.protected_region_boundary"));
                    }
                    stopDrill(player);
                    cancel();
                    return;
                }

                // Step n mines around start + n * direction; direction has unit length, so the
                // centers of successive steps are one block apart.
                Location currentPosition = startLoc.clone().add(direction.clone().multiply(blocksMined));
                boolean foundProtectedBlock = false;
                boolean allBlocksProtected = true;
                
                // Check a 3x3 area (center block + surrounding blocks)
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        Location blockLoc = currentPosition.clone()
                            .add(right.clone().multiply(x))
                            .add(up.clone().multiply(y));
                        
                        // Always check if in a protected region
                        if (!worldGuardHook.canBreakBlockInRegion(blockLoc, player)) {
                            foundProtectedBlock = true;
                            continue; // Skip to next block
                        }
                        
                        // At least one block can be mined
                        allBlocksProtected = false;
                        Block block = blockLoc.getBlock();
                        
                        // Only solid blocks other than bedrock are broken, with normal drops; air,
                        // liquids and non-solid blocks are left in place.
                        if (block.getType().isSolid() && !block.getType().equals(Material.BEDROCK)) {
                            block.breakNaturally();
                        }
                    }
                }
                
                // If all blocks in the 3x3 area are protected, stop mining
                if (allBlocksProtected) {
                    hitProtectedRegion = true;
                    return;
                }

                blocksMined++;
                // Elapsed time grows only on completed steps, so with period 2 fifty steps count
                // as 100 ticks.
                elapsedTicks += miningPeriod;
            }
        };
        
        task.runTaskTimer(this, 0L, miningPeriod);
        return task;
    }

    /**
     * Both maps are cleared before anything else, so when the task's own end path calls this
     * method, the call that follows finds nothing. A player with no drill sees no effect.
     */
    public void stopDrill(Player player) {
        UUID playerId = player.getUniqueId();
        ArmorStand drill = activeDrills.remove(playerId);
        BukkitRunnable task = drillTasks.remove(playerId);
        
        if (drill != null) {
            Location dropLocation = drill.getLocation();
            // The type is recovered from the stand's name, and a new item of that type is dropped
            // where the stand was.
            String type = getDrillTypeFromName(drill.getCustomName());
            
            // Store the location where the item should drop
            drillDropLocations.put(playerId, dropLocation);
            
            // Remove the armor stand
            drill.remove();
            
            // Drop the item at the location
            dropDrill(dropLocation, type);
        }
        
        if (task != null) {
            task.cancel();
        }
    }
    
    /**
     * Compares against the current name messages and returns "standard" when none match.
     */
    private String getDrillTypeFromName(String displayName) {
        for (String type : drillTypes.keySet()) {
            if (displayName.equals(messages.getMessage("item.name." + type))) {
                return type;
            }
        }
        return "standard"; // Fallback to standard if type can't be determined
    }
    
    /**
     * The dropped entity's UUID is tracked so that onPlayerPickupItem can tell it apart from
     * ordinary items.
     */
    private void dropDrill(Location loc, String type) {
        ItemStack drillItem = createDrill(type);
        if (drillItem == null) return;
        Item item = loc.getWorld().dropItem(loc, drillItem);
        droppedDrills.add(item.getUniqueId());
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        ItemStack item = event.getItem().getItemStack();
            
        // Check if this is a dropped drill
        if (droppedDrills.contains(event.getItem().getUniqueId())) {
            // Pickup is cancelled for every tracked item whether or not the player pays, so the
            // item stays on the ground until it is repaired.
            event.setCancelled(true);
            Player player = event.getPlayer();
            // The name is read from the dropped stack, which createDrill built using the name
            // messages current at that moment.
            String type = getDrillTypeFromName(item.getItemMeta().getDisplayName());
            DrillType drillType = drillTypes.get(type);
            
            if (drillType == null) return;
            
            if (REPAIR_TYPE.equalsIgnoreCase("items")) {
                if (hasEnoughItems(player, drillType.repairAmount)) {
                    removeItems(player, drillType.repairAmount);
                    giveRepairedDrill(player, event.getItem(), type);
                    player.sendMessage(PREFIX + messages.getMessage("success.drill_repaired", 
                        "{amount}", String.valueOf(drillType.repairAmount),
                        "{item}", REPAIR_ITEM.toString()));
                } else {
                    player.sendMessage(PREFIX + messages.getMessage("error.need_items", 
                        "{amount}", String.valueOf(drillType.repairAmount),
                        "{item}", REPAIR_ITEM.toString()));
                }
            } else if (REPAIR_TYPE.equalsIgnoreCase("cash")) {
                // Cash mode takes repairCost from the Vault balance and gives a new drill only if
                // the player has enough money.
                if (econ.has(player, drillType.repairCost)) {
                    econ.withdrawPlayer(player, drillType.repairCost);
                    giveRepairedDrill(player, event.getItem(), type);
                    player.sendMessage(PREFIX + messages.getMessage("success.drill_repaired_cash", 
                        "{cost}", String.valueOf(drillType.repairCost)));
                } else {
                    player.sendMessage(PREFIX + messages.getMessage("error.not_enough_money_repair", 
                        "{cost}", String.valueOf(drillType.repairCost)));
                }
            }
        }
    }
    
    /**
     * The item is untracked before the entity is removed, and the player receives a newly built
     * drill with the current names and lore.
     */
    private void giveRepairedDrill(Player player, Item droppedItem, String type) {
        droppedDrills.remove(droppedItem.getUniqueId());
        droppedItem.remove();
        player.getInventory().addItem(createDrill(type));
    }

    private boolean hasEnoughItems(Player player, int amount) {
        // Counts plain REPAIR_ITEM stacks across the whole inventory against the required amount.
        return player.getInventory().containsAtLeast(new ItemStack(REPAIR_ITEM), amount);
    }

    private void removeItems(Player player, int amount) {
        ItemStack items = new ItemStack(REPAIR_ITEM, amount);
        player.getInventory().removeItem(items);
    }

    /**
     * Returns false for a type not found in the config.
     */
    public boolean isDrillTypeEnabled(String type) {
        DrillType drillType = drillTypes.get(type);
        return drillType != null && drillType.enabled;
    }

    /**
     * Returns 0 for a type not found in the config.
     */
    public int getDrillCost(String type) {
        DrillType drillType = drillTypes.get(type);
        return drillType != null ? drillType.cost : 0;
    }

    public DrillType getDrillType(String type) {
        return drillTypes.get(type);
    }

    /**
     * Returns null until setupEconomy has found a provider.
     */
    public static Economy getEconomy() {
        return econ;
    }

    public String getPrefix() {
        return PREFIX;
    }

    public MessagesManager getMessages() {
        return messages;
    }
}
