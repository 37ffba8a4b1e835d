// Bukkit API stand-in.
package org.bukkit.event.inventory;

/**
 * No slot, item or inventory, unlike Bukkit's.
 */
public class InventoryClickEvent extends org.bukkit.event.Event {
}
