// Bukkit API stand-in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
    public static PluginManager getPluginManager() { return StandInServer.pluginManager; }
    public static Collection<Player> getOnlinePlayers() { return StandInServer.players.values(); }
    public static World getWorld(String name) { return StandInServer.worlds.get(name); }
}
