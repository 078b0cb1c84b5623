// Stand-in for Bukkit's World: bedrock at y 0, stone from 1 to 63, air elsewhere.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    public final Map<List<Integer>, Material> changedBlocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Any class but ArmorStand fails this cast, whereas Bukkit spawns the class requested.
        T entity = clazz.cast(new ArmorStand(location));
        entities.add(entity);
        return entity;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location, item);
        entities.add(entity);
        return entity;
    }
}
