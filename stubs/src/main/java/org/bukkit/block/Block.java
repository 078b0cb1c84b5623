// Stand-in for Bukkit's Block: one position of the stand-in world.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public record Block(World world, int x, int y, int z) {
    public Material getType() {
        Material natural = y == 0 ? Material.BEDROCK : y > 0 && y < 64 ? Material.STONE : Material.AIR;
        return world.changedBlocks.getOrDefault(List.of(x, y, z), natural);
    }

    public void setType(Material type) {
        world.changedBlocks.put(List.of(x, y, z), type);
    }

    /** Turns the block to air and drops it as an item at its centre. */
    public boolean breakNaturally() {
        if (getType() == Material.AIR) {
            return false;
        }
        // Drops the block itself; Bukkit bedrock drops nothing.
        world.dropItem(new Location(world, x + 0.5, y + 0.5, z + 0.5, 0, 0), new ItemStack(getType()));
        setType(Material.AIR);
        return true;
    }
}
