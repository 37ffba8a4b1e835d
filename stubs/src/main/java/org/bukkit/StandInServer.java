// Stand-in for the Minecraft server: runs one plug-in and plays players' actions.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public static PluginManager pluginManager = new PluginManager();
    public static File dataFolder;
    static final Map<String, World> worlds = new HashMap<>();
    static final Map<String, Player> players = new LinkedHashMap<>();
    // Task -> {next tick, period}
    private static final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private static Map<String, Map<String, String>> commands;
    private static JavaPlugin plugin;
    private static long now;

    static {
        for (String name : List.of("world", "world_nether", "world_the_end")) worlds.put(name, new World(name));
    }

    public static JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<String, Map<String, String>>) description.get("commands");
        dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        // Only onEnable runs; a real Bukkit server calls onLoad before it.
        plugin.onEnable();
        return plugin;
    }

    public static void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Only names under commands in plugin.yml are found; aliases and permissions there are
        // ignored, unlike Bukkit.
        Map<String, String> command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.get("usage").replace("<command>", words[0]));
        }
    }

    public static Player join(String name, String world, double x, double y, double z) {
        // Fires no PlayerJoinEvent, unlike a real server.
        Player player = new Player(name, new Location(worlds.get(world), x, y, z));
        players.put(name, player);
        return player;
    }

    public static void move(Player player, double x, double y, double z) {
        Location to = new Location(player.getLocation().getWorld(), x, y, z);
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        // A cancelled move keeps the old location here; Bukkit teleports the player back to the
        // from location.
        if (!event.isCancelled()) player.setLocation(to);
    }

    public static void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {now + delay, period});
    }

    public static void tick(int n) {
        // One step is one server tick, but time moves only when tick is called, not twenty times a
        // second.
        for (int i = 0; i < n; i++, now++) {
            new LinkedHashMap<>(tasks).forEach((task, next) -> {
                if (task.isCancelled() || next[0] > now) return;
                task.run();
                next[0] += next[1];
            });
            tasks.keySet().removeIf(BukkitRunnable::isCancelled);
        }
    }

    public static void stop() {
        plugin.onDisable();
        tasks.clear();
        pluginManager = new PluginManager();
        players.clear();
    }

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()), jar.getParentFile());
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] w = line.split("\\s+");
            Player player = w.length > 1 ? players.get(w[1]) : null;
            switch (w[0]) {
                case "join" -> join(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                case "say" -> dispatchCommand(player, line.substring(line.indexOf('/') + 1));
                case "console" -> dispatchCommand(System.out::println, line.substring("console".length()));
                case "left", "right" -> pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(w[0].toUpperCase() + "_CLICK_BLOCK"),
                        new Block(new Location(player.getLocation().getWorld(), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])))));
                case "hit" -> pluginManager.callEvent(new EntityDamageByEntityEvent(player != null ? player : new Entity(), players.get(w[2])));
                case "move" -> move(player, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                case "glide" -> {
                    player.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
                    player.setGliding(true);
                }
                case "wait" -> tick(Integer.parseInt(w[1]) * 20);
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(w[1]);
                }
                case "die" -> pluginManager.callEvent(new PlayerDeathEvent(player));
                default -> System.out.println("Unknown action: " + line);
            }
        }
        stop();
    }
}
