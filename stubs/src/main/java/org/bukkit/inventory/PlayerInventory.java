// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack chestplate;

    public void addItem(ItemStack... stacks) { Collections.addAll(items, stacks); }
    /**
     * First added item, not Bukkit's held slot.
     */
    public ItemStack getItemInMainHand() { return items.isEmpty() ? null : items.get(0); }
    public ItemStack getChestplate() { return chestplate; }
    public void setChestplate(ItemStack chestplate) { this.chestplate = chestplate; }
}
