// Stand-in for Bukkit's PlayerInventory: 36 stacks; a stack of amount 0 is gone.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> stacks = new ArrayList<>();

    public ItemStack[] getContents() {
        stacks.removeIf(stack -> stack.getAmount() <= 0);
        return stacks.toArray(new ItemStack[0]);
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        for (ItemStack item : items) {
            // Merges into one similar stack without Bukkit's stack-size cap.
            Arrays.stream(getContents()).filter(item::isSimilar).findFirst().ifPresentOrElse(
                stack -> stack.setAmount(stack.getAmount() + item.getAmount()), () -> stacks.add(item));
        }
        HashMap<Integer, ItemStack> left = new HashMap<>();
        while (getContents().length > 36) {
            left.put(left.size(), stacks.remove(36));
        }
        return left;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (ItemStack stack : getContents()) {
                int taken = item.isSimilar(stack) ? Math.min(left, stack.getAmount()) : 0;
                stack.setAmount(stack.getAmount() - taken);
                left -= taken;
            }
        }
        // Always empty, unlike Bukkit, which returns what could not be removed.
        return new HashMap<>();
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return Arrays.stream(getContents()).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
    }
}
