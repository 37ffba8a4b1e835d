// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.bukkit.command.*;

public class JavaPlugin {
    public void onEnable() { }
    public void onDisable() { }
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }
    public File getDataFolder() { return StandInServer.dataFolder; }
}
