// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
    AQUA, BOLD, DARK_RED, RED, GREEN, YELLOW;

    @Override
    public String toString() { return "§" + "bl4cae".charAt(ordinal()); }
}
