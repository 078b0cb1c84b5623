// The stand-in Minecraft server: plug-in loading, commands, events and ticks, with one world, one
// player, and the stand-in Vault and WorldGuard where asked for.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/** Also the console sender, which holds every permission. */
public class StandInServer implements Server, CommandSender {
    public final World world = new World();
    /** Inside the stone, facing +x. */
    public final Player player = new Player(new Location(world, 0.5, 40, 0.5, -90, 0));
    public final Economy economy = new Economy();
    public final List<String> consoleMessages = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<BukkitRunnable, long[]> tasks /* next tick, period */ = new LinkedHashMap<>();
    private long currentTick;

    public StandInServer(boolean vault, boolean worldGuard) {
        if (vault) {
            pluginManager.addPlugin("Vault", new JavaPlugin() { });
            servicesManager.register(Economy.class, economy);
        }
        if (worldGuard) {
            pluginManager.addPlugin("WorldGuard", new WorldGuardPlugin());
        }
    }

    /** Loads a plug-in from plugin.yml; the player gets its permissions that default to true. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader classLoader, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(classLoader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) classLoader.loadClass((String) description.get("main"))
            .getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), classLoader);
        for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(label, new PluginCommand(plugin));
        }
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((node, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) {
                player.permissions.add(node);
            }
        });
        pluginManager.addPlugin(name, plugin);
        plugin.onLoad();
        plugin.onEnable();
        return plugin;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").trim().split(" +");
        String label = words[0].toLowerCase();
        PluginCommand command = commands.get(label);
        // A disabled plug-in's command reads as unknown here; Bukkit throws a CommandException
        // instead.
        if (command == null || !pluginManager.isPluginEnabled(command.getPlugin())) {
            sender.sendMessage("Unknown command.");
            return;
        }
        // Unlike Bukkit, no permission set in plugin.yml is checked, and a false result sends no
        // usage message.
        command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player right-clicks holding the n-th stack, counted from 1. */
    public void use(int n) {
        pluginManager.callEvent(new PlayerInteractEvent(player, player.getInventory().getContents()[n - 1]));
    }

    /** The player picks up each dropped item within 2 blocks. */
    public void pickup() {
        for (Entity entity : new ArrayList<>(world.entities)) {
            if (entity instanceof Item item && item.getLocation().distance(player.getLocation()) <= 2) {
                PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
                pluginManager.callEvent(event);
                if (!event.isCancelled() && player.getInventory().addItem(item.getItemStack()).isEmpty()) {
                    item.remove();
                }
            }
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++, currentTick++) {
            for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                if (task.getKey().isCancelled()) {
                    tasks.remove(task.getKey());
                } else if (task.getValue()[0] <= currentTick) {
                    task.getValue()[0] += task.getValue()[1];
                    task.getKey().run();
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public CommandSender getConsoleSender() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        consoleMessages.add(message);
    }

    @Override
    public boolean hasPermission(String name) {
        // Every check passes here, whereas Bukkit's console is denied permissions whose default is
        // false.
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
