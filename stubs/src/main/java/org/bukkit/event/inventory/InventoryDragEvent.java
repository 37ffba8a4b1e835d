// Bukkit API stand-in.
package org.bukkit.event.inventory;

/**
 * No items or slots, unlike Bukkit's.
 */
public class InventoryDragEvent extends org.bukkit.event.Event {
}
