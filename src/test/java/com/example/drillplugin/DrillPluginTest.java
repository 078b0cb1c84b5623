/*
 * Drives DrillPlugin end to end through a StandInServer: commands go through dispatch, and item
 * use, time and pickups go through use, tick and pickup. Expected text comes from the plug-in's
 * own MessagesManager, so the assertions follow config.yml. Each test gets a fresh server, plug-in
 * and folder. Config changes reach the plug-in only through editConfig.
 */
package com.example.drillplugin;

import static org.junit.jupiter.api.Assertions.*;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer.Region;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test loads the plug-in from plugin.yml through the stand-in server. */
class DrillPluginTest {
    /**
     * JUnit gives each test a new empty folder, and loading writes DrillPlugin/config.yml into it.
     */
    @TempDir
    File plugins;
    StandInServer server;
    Player player;
    DrillPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        start(true);
    }

    /**
     * When vault is false, allow-drill is registered before loading, so the plug-in finds a flag
     * that already exists and must adopt it.
     */
    void start(boolean vault) throws Exception {
        server = new StandInServer(vault, true);
        player = server.player;
        if (!vault) {
            WorldGuard.getInstance().getFlagRegistry().register(new StateFlag("allow-drill", true));
        }
        plugin = (DrillPlugin) server.load(getClass().getClassLoader(), plugins);
    }

    String msg(String key, String... replacements) {
        return plugin.getMessages().getMessage(key, replacements);
    }

    /**
     * Replies to item use and pickup carry the plug-in's prefix, while command replies are
     * compared with msg alone.
     */
    String prefixed(String key, String... replacements) {
        return plugin.getPrefix() + msg(key, replacements);
    }

    String said(Runnable action) {
        // Clearing first keeps earlier chat out of the result; an action that sends nothing yields
        // the empty string.
        player.messages.clear();
        action.run();
        return String.join("\n", player.messages);
    }

    String run(String line) {
        return said(() -> server.dispatch(player, line));
    }

    /**
     * This is a plain text replace, so from must match config.yml exactly, indentation included,
     * and every match changes. The reload permission it grants stays for the rest of the test.
     */
    void editConfig(String from, String to) throws Exception {
        Path config = plugins.toPath().resolve("DrillPlugin/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        player.permissions.add("drill.admin.reload");
        assertEquals(msg("success.drill_reloaded"), run("/drill reload"));
    }

    /**
     * Deposits exactly the basic cost, so the balance is back to 0 after the buy; the buy reply is
     * discarded and only the chat from use is returned.
     */
    String buyAndUse() {
        server.economy.depositPlayer(player, 5000);
        run("/drill buy basic");
        return said(() -> server.use(1));
    }

    ItemStack[] inventory() {
        return player.getInventory().getContents();
    }

    String name(ItemStack item) {
        return item.getItemMeta().getDisplayName();
    }

    Material block(int x, int y, int z) {
        return server.world.getBlockAt(x, y, z).getType();
    }

    @Test
    void startRegistersFlagCommandsAndEconomy() {
        assertTrue(server.getPluginManager().isPluginEnabled(plugin));
        assertTrue(new File(plugins, "DrillPlugin/config.yml").exists());
        assertSame(DrillPlugin.ALLOW_DRILL, WorldGuard.getInstance().getFlagRegistry().get("allow-drill"));
        assertSame(server.economy, DrillPlugin.getEconomy());
        assertEquals(5, server.consoleMessages.size());
    }

    @Test
    void startWithoutVaultDisablesAndReusesAnExistingFlag() throws Exception {
        // Replaces the server and plug-in that the @BeforeEach start built, this time without
        // Vault.
        start(false);
        assertSame(WorldGuard.getInstance().getFlagRegistry().get("allow-drill"), DrillPlugin.ALLOW_DRILL);
        assertFalse(server.getPluginManager().isPluginEnabled(plugin));
        assertEquals("Unknown command.", run("/drill"));
    }

    @Test
    void helpListsEnabledTypesAndReloadForAdmins() {
        String help = String.join("\n", msg("help.header"), msg("help.title"), msg("help.buy_header"),
            msg("help.buy_basic", "{cost}", "5000"), msg("help.buy_standard", "{cost}", "15000"),
            msg("help.buy_advanced", "{cost}", "30000"), msg("help.stop"));
        // Each of these lines must give exactly the help without the reload line, which only
        // drill.admin.reload adds.
        for (String line : List.of("/drill", "/drill nonsense", "/drill buy", "/drillplugin buy basic")) {
            assertEquals(help + "\n" + msg("help.footer"), run(line), line);
        }
        player.permissions.add("drill.admin.reload");
        assertEquals(help + "\n" + msg("help.reload") + "\n" + msg("help.footer"), run("/drill"));
    }

    @Test
    void buyWithdrawsCostAndGivesDrill() {
        server.economy.depositPlayer(player, 11000);
        // Upper-case BASIC is accepted, and 11000 less the basic cost of 5000 leaves 6000.
        assertEquals(msg("success.drill_bought", "{type}", "basic", "{cost}", "5000"), run("/drill buy BASIC"));
        assertEquals(6000, server.economy.getBalance(player));
        assertEquals(Material.IRON_PICKAXE, inventory()[0].getType());
        assertEquals(msg("item.name.basic"), name(inventory()[0]));
        assertEquals(List.of("§7" + msg("item.lore.deploy"), "§7" + msg("item.lore.duration", "{duration}", "10"),
            "§7" + msg("item.lore.distance", "{distance}", "20"),
            "§c" + msg("item.lore.repair_items", "{amount}", "1", "{item}", "DIAMOND")), inventory()[0].getItemMeta().getLore());
        // Together with the first drill this makes 36. The test then expects no room left, so the
        // next drill bought is dropped and becomes the world's first entity.
        for (int i = 1; i < 36; i++) {
            player.getInventory().addItem(plugin.createDrill("basic"));
        }
        run("/drill buy basic");
        assertEquals(msg("item.name.basic"), name(((Item) server.world.entities.get(0)).getItemStack()));
    }

    @Test
    void buyRefusesDisabledInvalidAndUnaffordableTypes() throws Exception {
        // Adds a mega entry that has only a cost; buy must call it invalid, not disabled.
        editConfig("drills:", "drills:\n  mega:\n    cost: 1");
        // Sets enabled to false on every entry where true sits right above material: DIAMOND, and
        // the next assertion shows that standard is one of them.
        editConfig("true\n    material: DIAMOND", "false\n    material: DIAMOND");
        assertEquals(msg("error.drill_disabled"), run("/drill buy standard"));
        assertEquals(msg("error.drill_disabled"), run("/drill buy gold"));
        assertEquals(msg("error.invalid_drill_type"), run("/drill buy mega"));
        // 4999 is one short of the basic cost, so nothing is withdrawn and no drill is given.
        server.economy.depositPlayer(player, 4999);
        assertEquals(msg("error.not_enough_money"), run("/drill buy basic"));
        assertEquals(4999, server.economy.getBalance(player));
        assertEquals(0, inventory().length);
    }

    @Test
    void reloadAppliesEditedConfig() throws Exception {
        // Only basic's line matches, because cost: 15000 and cost: 30000 do not contain cost:
        // 5000.
        editConfig("cost: 5000", "cost: 7");
        editConfig("'&eBuy a drill:'", "'Buy:'");
        assertTrue(run("/drill").contains("Buy:\n" + msg("help.buy_basic", "{cost}", "7")));
    }

    @Test
    void consoleAndPlayersWithoutPermissionAreRefused() {
        for (String line : List.of("drill", "drill buy basic", "drill stop", "drill reload")) {
            server.dispatch(server, line);
        }
        // startRegistersFlagCommandsAndEconomy counts five startup lines, so entries 5 to 8 answer
        // the four commands, and each must be player_only.
        assertEquals(List.of(msg("error.player_only")), server.consoleMessages.subList(5, 9).stream().distinct().toList());
        buyAndUse();
        player.permissions.clear();
        for (String line : List.of("/drill buy basic", "/drill stop", "/drill reload")) {
            assertEquals(msg("error.no_permission"), run(line), line);
        }
        // The drill deployed before permissions were cleared still exists, so the refused stop
        // left it running.
        assertTrue(server.world.entities.get(0).isValid());
    }

    @Test
    void deployMinesTunnelAboveBedrockThenDropsDrill() {
        // Feet at y 1 just above bedrock, with yaw -90 facing +x as Location.getDirection computes
        // it.
        player.teleport(new Location(server.world, 0.5, 1, 0.5, -90, 0));
        assertEquals("", buyAndUse());
        ArmorStand stand = (ArmorStand) server.world.entities.get(0);
        assertEquals(List.of(msg("item.name.basic"), false, true), List.of(stand.getCustomName(), stand.isVisible(), stand.isMarker()));
        assertEquals(0, inventory().length);
        server.tick(100);
        for (int x = 0; x < 20; x++) {
            // Across 20 x steps the bedrock under the tunnel survives while y 1 and y 2 are
            // cleared. Stone at x 20 shows the run stopped at the lore's distance of 20.
            assertEquals(List.of(Material.BEDROCK, Material.AIR, Material.AIR), List.of(block(x, 0, -1), block(x, 1, 0), block(x, 2, 1)));
        }
        assertEquals(Material.STONE, block(20, 1, 0));
        assertFalse(stand.isValid());
        Item drill = (Item) server.world.entities.get(server.world.entities.size() - 1);
        assertEquals(List.of(msg("item.name.basic"), 0.0), List.of(name(drill.getItemStack()), drill.getLocation().distance(stand.getLocation())));
    }

    @Test
    void oneActiveDrillAndDurationCanEndBeforeDistance() throws Exception {
        // With the shorter duration, time ends the run before the distance does: after 40 ticks x
        // 5 at y 40 is mined but x 6 is not.
        editConfig("duration: 200", "duration: 30");
        buyAndUse();
        // A second drill is refused while the first runs and stays in the inventory, which is why
        // one item remains.
        assertEquals(prefixed("error.active_drill"), buyAndUse());
        assertEquals(1, inventory().length);
        server.tick(40);
        assertEquals(List.of(Material.AIR, Material.STONE), List.of(block(5, 40, 0), block(6, 40, 0)));
    }

    @Test
    void stopEndsDrillAndDropsIt() {
        buyAndUse();
        assertEquals(msg("success.drill_stopped"), run("/drill stop"));
        server.tick(10);
        assertEquals(Material.STONE, block(0, 40, 0));
        assertEquals(1, server.world.entities.size());
        assertEquals(msg("item.name.basic"), name(((Item) server.world.entities.get(0)).getItemStack()));
    }

    @Test
    void pickupRepairsWithItems() {
        buyAndUse();
        // The tick lets the drill mine. The test expects the failed pickup below to collect that
        // stone but leave the drill on the ground.
        server.tick(1);
        run("/drill stop");
        String[] price = {"{amount}", "1", "{item}", "DIAMOND"};
        assertEquals(prefixed("error.need_items", price), said(server::pickup));
        assertEquals(1, server.world.entities.size());
        assertEquals(Material.STONE, inventory()[0].getType());
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
        assertEquals(prefixed("success.drill_repaired", price), said(server::pickup));
        // Repair takes one of the three diamonds, leaving 2, and the drill goes into the next
        // slot.
        assertEquals(2, inventory()[1].getAmount());
        assertEquals(msg("item.name.basic"), name(inventory()[2]));
        assertEquals(0, server.world.entities.size());
    }

    @Test
    void pickupRepairsWithCash() throws Exception {
        editConfig("repair_type: items", "repair_type: cash");
        buyAndUse();
        run("/drill stop");
        // The balance is 0 after buyAndUse, short of the 1000 repair cost; 1500 less 1000 leaves
        // 500.
        assertEquals(prefixed("error.not_enough_money_repair", "{cost}", "1000"), said(server::pickup));
        server.economy.depositPlayer(player, 1500);
        assertEquals(prefixed("success.drill_repaired_cash", "{cost}", "1000"), said(server::pickup));
        assertEquals(500, server.economy.getBalance(player));
    }

    @Test
    void regionsRefuseDeployOrStopAndShapeTheTunnel() {
        List<Region> regions = WorldGuard.getInstance().getPlatform().getRegionContainer().regions;
        // A region at the start spot that leaves allow-drill unset is enough to refuse deployment.
        regions.add(new Region(-1, 30, -1, 1, 50, 1, null));
        assertEquals(prefixed("error.protected_region"), buyAndUse());
        // An allow region over the same spot outranks the unset one. The deny wall at x 11 makes
        // the run refused before it starts, and the drill stays in the inventory.
        regions.add(new Region(-1, 30, -1, 1, 50, 1, StateFlag.State.ALLOW));
        regions.add(new Region(11, 30, -5, 11, 50, 5, StateFlag.State.DENY));
        assertEquals(prefixed("error.region_ahead"), said(() -> server.use(1)));
        assertEquals(1, inventory().length);
        // The side blocks at z 1 from x 2 on, then all of x 5, are protected.
        regions.set(2, new Region(2, 30, 1, 5, 50, 1, null));
        regions.add(new Region(5, 30, -1, 5, 50, 0, null));
        // The run starts and then reports the boundary once it meets protected blocks.
        assertEquals(prefixed("error.protected_region_boundary"), said(() -> {
            server.use(1);
            server.tick(30);
        }));
        // At x 3 the tunnel mines only the unprotected z -1 and z 0, keeps z 1 as stone, and never
        // reaches x 5.
        assertEquals(List.of(Material.AIR, Material.AIR, Material.STONE), List.of(block(3, 40, -1), block(3, 40, 0), block(3, 40, 1)));
        assertEquals(Material.STONE, block(5, 40, 0));
    }
}
