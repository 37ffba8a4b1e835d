// Bukkit API stand-in.
package org.bukkit.event.block;

/**
 * Lacks Bukkit's air clicks and PHYSICAL.
 */
public enum Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK }
