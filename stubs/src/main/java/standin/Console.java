// Console start of the stand-in server: arguments and input lines are in README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer.Region;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Console {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        List<String> installed = Arrays.asList(args);
        StandInServer server = new StandInServer(installed.contains("Vault"), installed.contains("WorldGuard"));
        Player player = server.player;
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = in.readLine()) {
            String[] w = line.trim().split(" +");
            int[] n = Arrays.stream(w).filter(word -> word.matches("-?\\d+")).mapToInt(Integer::parseInt).toArray();
            try {
                switch (w[0]) {
                    case "" -> { }
                    case "use" -> server.use(n.length > 0 ? n[0] : 1);
                    case "tick" -> server.tick(n[0]);
                    case "pickup" -> server.pickup();
                    case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[1]), n[0]));
                    case "money" -> {
                        server.economy.depositPlayer(player, n[0]);
                        System.out.println("balance: " + server.economy.getBalance(player));
                    }
                    case "perm" -> {
                        if (!player.permissions.remove(w[1])) {
                            player.permissions.add(w[1]);
                        }
                    }
                    case "tp" -> player.teleport(new Location(server.world, n[0] + 0.5, n[1], n[2] + 0.5, n[3], n[4]));
                    case "region" -> WorldGuard.getInstance().getPlatform().getRegionContainer().regions.add(new Region(
                        n[0], n[1], n[2], n[3], n[4], n[5], w[7].equals("none") ? null : StateFlag.State.valueOf(w[7].toUpperCase())));
                    case "block" -> System.out.println(server.world.getBlockAt(n[0], n[1], n[2]).getType());
                    case "inv" -> Arrays.stream(player.getInventory().getContents()).forEach(stack -> System.out.println(plain(stack.getAmount()
                        + " " + stack.getType() + (stack.hasItemMeta() ? " " + stack.getItemMeta().getDisplayName() + " " + stack.getItemMeta().getLore() : ""))));
                    default -> server.dispatch(line.startsWith("/") ? player : server, line);
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
            server.consoleMessages.forEach(message -> System.out.println(plain(message)));
            player.messages.forEach(message -> System.out.println("[to player] " + plain(message)));
            server.consoleMessages.clear();
            player.messages.clear();
        }
    }

    /** Without colour codes. */
    private static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
