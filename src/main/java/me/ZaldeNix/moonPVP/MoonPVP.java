/*
 * Turns player-drawn cuboids into PvP regions and keeps combat-tagged players from walking into
 * them. Wand clicks store two corners per player, and the pvp command turns them into a Region
 * that is written to regions.yml. Damage between players starts a 15-second tag for each side,
 * refreshed on every new hit. While a tag is active, a repeating task stops elytra gliding and the
 * move listener pushes players back when they step into a region from outside. Quitting, death and
 * disable drop the tag timers and cancel their tasks.
 */
package me.ZaldeNix.moonPVP;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MoonPVP extends JavaPlugin implements Listener {
    private static final String WAND_NAME = ChatColor.AQUA + "" + ChatColor.BOLD + "PvP Region Wand";
    private static final String ACTIONBAR_PREFIX = ChatColor.DARK_RED + "" + ChatColor.BOLD + "You are in combat " + ChatColor.RED + ChatColor.BOLD;
    private static final String NO_ENTRY_MSG = ChatColor.RED + "You can't enter PvP regions while in combat!";

    /**
     * Wand selections, one corner per player in each map; they are dropped when the player quits.
     */
    private final Map<UUID, Location> pos1 = new HashMap<>();
    private final Map<UUID, Location> pos2 = new HashMap<>();
    /**
     * Keyed by the lowercased, dot-free name from the create command, so a repeated name replaces
     * the old region.
     */
    private final Map<String, Region> regions = new HashMap<>();
    // Player UUID -> Seconds left
    private final Map<UUID, Integer> combatTimers = new ConcurrentHashMap<>();
    // Player UUID -> BukkitRunnable task
    private final Map<UUID, BukkitRunnable> combatTasks = new ConcurrentHashMap<>();

    /**
     * Set by loadRegions; until then both are null and saveRegions does nothing.
     */
    private File regionFile;
    private YamlConfiguration regionConfig;

    @Override
    public void onEnable() {
        // The plugin is its own listener, so every handler below runs on the main server thread.
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info("MoonPVP enabled!");
        // Loaded before the elytra task starts.
        loadRegions();
        // Elytra prevention in combat
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // The task runs every 10 ticks, so a tagged glider in survival or adventure
                    // mode is grounded within half a second; creative and spectator players are
                    // skipped.
                    if (isInCombat(p) && (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE)) {
                        if (p.isGliding() && p.getInventory().getChestplate() != null && p.getInventory().getChestplate().getType() == Material.ELYTRA) {
                            p.setGliding(false);
                            p.sendMessage(ChatColor.RED + "You can't use an elytra while in combat!");
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0L, 10L);
      }

    @Override
    public void onDisable() {
        // Combat tasks are cancelled before regions are saved.
        cleanupAllCombatTasks();
        saveRegions();
    }

    // --- Listeners ---

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Also cancels the countdown task, so it does not keep sending action bars to a player who
        // has left.
        cleanupPlayerCombat(playerId);
        pos1.remove(playerId);
        pos2.remove(playerId);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        cleanupPlayerCombat(event.getEntity().getUniqueId());
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // The victim is tagged whatever hit them, including mobs.
        if (!(event.getEntity() instanceof Player victim)) return;
        tagCombat(victim);
        // The attacker is tagged only when the damager entity itself is a Player.
        if (event.getDamager() instanceof Player attacker) {
            tagCombat(attacker);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Untagged players move freely, so this listener only acts during a combat tag.
        if (!isInCombat(player)) return;
        Location to = event.getTo();
        Location from = event.getFrom();
        // Head turns and moves inside one block are ignored, so the region scan runs only when the
        // block position changes.
        if (to.getBlockX() == from.getBlockX() && to.getBlockY() == from.getBlockY() && to.getBlockZ() == from.getBlockZ()) return;
        // Only crossing from outside to inside is blocked, so a player tagged while already inside
        // a region can keep moving there.
        if (!isInAnyPvPRegion(from) && isInAnyPvPRegion(to)) {
            event.setCancelled(true);
            player.sendMessage(NO_ENTRY_MSG);
            // The push points from the target block back toward the start, scaled to 0.5 with a
            // fixed lift of 0.3. Stepping one block along +x gives from−to = (−1,0,0), which
            // becomes a velocity of (−0.5, 0.3, 0).
            Vector direction = from.toVector().subtract(to.toVector()).normalize();
            player.setVelocity(direction.multiply(0.5).setY(0.3));
        }
    }


@EventHandler
public void onInventoryClick(InventoryClickEvent event) {
    return;
}
@EventHandler
public void onInventoryDrag(InventoryDragEvent event) {
    return;
}

@EventHandler
public void onPlayerInteract(PlayerInteractEvent event) {
    Player p = event.getPlayer();
    ItemStack hand = p.getInventory().getItemInMainHand();
    // The wand is recognised only by its exact display name, so any item renamed to WAND_NAME
    // works as well.
    if (hand == null || !hand.hasItemMeta() || !hand.getItemMeta().hasDisplayName()) return;
    if (!hand.getItemMeta().getDisplayName().equals(WAND_NAME)) return;
    // Cancelled before the action is checked, so wand clicks never break or use blocks, even
    // clicks on air that set no corner.
    event.setCancelled(true);
    // A left click on a block sets pos1 and a right click sets pos2; clicks on air store nothing.
    if (event.getAction() == org.bukkit.event.block.Action.LEFT_CLICK_BLOCK) {
        if (event.getClickedBlock() != null) {
            pos1.put(p.getUniqueId(), event.getClickedBlock().getLocation());
            p.sendMessage(ChatColor.GREEN + "Pos1 set to " + formatLocation(event.getClickedBlock().getLocation()));
        }
    } else if (event.getAction() == org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK) {
        if (event.getClickedBlock() != null) {
            pos2.put(p.getUniqueId(), event.getClickedBlock().getLocation());
            p.sendMessage(ChatColor.GREEN + "Pos2 set to " + formatLocation(event.getClickedBlock().getLocation()));
        }
    }
}

    // --- Command Handling ---

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        // Returning false here and at the end lets Bukkit show the command's usage text.
        if (!command.getName().equalsIgnoreCase("pvp")) return false;
        if (args.length == 0) {
            p.sendMessage(ChatColor.YELLOW + "/pvp wand - get the PvP region wand");
            p.sendMessage(ChatColor.YELLOW + "/pvp region create <name> - create a PvP region");
            return true;
        }
        if (args[0].equalsIgnoreCase("wand")) {
            p.getInventory().addItem(getWand());
            p.sendMessage(ChatColor.GREEN + "You received the PvP region wand!");
            return true;
        }
        if (args[0].equalsIgnoreCase("region")) {
            if (args.length < 3) {
                p.sendMessage(ChatColor.RED + "Usage: /pvp region create <name>");
                return true;
            }
            if (args[1].equalsIgnoreCase("create")) {
                // Dots are replaced because the YAML config uses '.' as its path separator, so
                // "Arena.One" is stored as "arena_one".
                String name = args[2].toLowerCase().replace('.', '_');
                Location first = pos1.get(p.getUniqueId());
                Location second = pos2.get(p.getUniqueId());
                if (first == null || second == null) {
                    p.sendMessage(ChatColor.RED + "You must set both pos1 and pos2 with the wand first.");
                    return true;
                }
                // A Region takes its world from the first corner only, so both corners must share
                // a world.
                if (!first.getWorld().equals(second.getWorld())) {
                    p.sendMessage(ChatColor.RED + "Positions must be in the same world.");
                    return true;
                }
                // The selections stay stored after creation, so the same corners can be reused for
                // another name.
                regions.put(name, new Region(first, second));
                saveRegions();
                p.sendMessage(ChatColor.GREEN + "PvP region '" + name + "' created!");
                return true;
            }
        }
        // Also reached for a "region" subcommand other than create, and for unknown first
        // arguments.
        return false;
    }

    // --- Wand ---

    private ItemStack getWand() {
        ItemStack wand = new ItemStack(Material.STICK);
        ItemMeta meta = wand.getItemMeta();
        meta.setDisplayName(WAND_NAME);
        wand.setItemMeta(meta);
        return wand;
    }

    // --- Combat Tag & Action Bar ---

    private void tagCombat(Player p) {
    // Each hit resets the tag to 15 and replaces any running countdown, so only one task per
    // player exists at a time.
    UUID id = p.getUniqueId();
    combatTimers.put(id, 15);
    BukkitRunnable oldTask = combatTasks.get(id);
    if (oldTask != null && !oldTask.isCancelled()) oldTask.cancel();
    BukkitRunnable task = new BukkitRunnable() {
        // Trace: the first run at tick 0 shows "15s", and each run 20 ticks later shows one less.
        // The run at tick 280 shows "1s", and the run at tick 300 sees 0, clears the maps and the
        // action bar, then stops.
        int time = 15;
        @Override
        public void run() {
            if (time <= 0) {
                combatTimers.remove(id);
                combatTasks.remove(id);
                sendActionBar(p, "");
                cancel();
                return;
            }
            sendActionBar(p, ACTIONBAR_PREFIX + time + "s");
            combatTimers.put(id, time);
            time--;
        }
    };
    // The task is stored after it is scheduled so that cleanupPlayerCombat and the next tagCombat
    // call can cancel it.
    task.runTaskTimer(this, 0L, 20L);
    combatTasks.put(id, task);
}

    /**
     * Being in combat means only that a timer entry exists; the countdown value itself is not read
     * here.
     */
    public boolean isInCombat(Player p) {
        return combatTimers.containsKey(p.getUniqueId());
    }

    @SuppressWarnings("null")
    private void sendActionBar(Player player, String message) {
        player.sendActionBar(message);
    }

    // --- Region Helpers ---

    private boolean isInAnyPvPRegion(Location loc) {
        // Checks every region in turn and stops at the first match.
        if (loc == null || loc.getWorld() == null) return false;
        for (Region region : regions.values()) {
            if (region.isInside(loc)) return true;
        }
        return false;
    }

    private String formatLocation(Location loc) {
        return String.format("%s, %d, %d, %d", loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    // --- Region File Handling ---

    private void saveRegions() {
        if (regionConfig == null || regionFile == null) return;
        // Only names currently in the map are cleared before rewriting. Entries skipped at load
        // because their world was missing stay in the config and are saved again unchanged.
        for (String key : regions.keySet()) {
            regionConfig.set(key, null);
        }
        for (Map.Entry<String, Region> entry : regions.entrySet()) {
            Region r = entry.getValue();
            String path = entry.getKey() + ".";
            regionConfig.set(path + "world", r.min.getWorld().getName());
            regionConfig.set(path + "x1", r.min.getBlockX());
            regionConfig.set(path + "y1", r.min.getBlockY());
            regionConfig.set(path + "z1", r.min.getBlockZ());
            regionConfig.set(path + "x2", r.max.getBlockX());
            regionConfig.set(path + "y2", r.max.getBlockY());
            regionConfig.set(path + "z2", r.max.getBlockZ());
        }
        try {
            regionConfig.save(regionFile);
        } catch (IOException e) {
            getLogger().warning("Failed to save regions.yml");
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty regions.yml on first start, then rebuilds every region whose world is
     * loaded.
     */
    private void loadRegions() {
        regionFile = new File(getDataFolder(), "regions.yml");
        if (!regionFile.exists()) {
            regionFile.getParentFile().mkdirs();
            try {
                regionFile.createNewFile();
            } catch (IOException e) {
                getLogger().warning("Could not create regions.yml");
                e.printStackTrace();
            }
        }
        regionConfig = YamlConfiguration.loadConfiguration(regionFile);
        for (String name : regionConfig.getKeys(false)) {
            String base = name + ".";
            String worldName = regionConfig.getString(base + "world");
            World world = Bukkit.getWorld(worldName);
            // Regions in unloaded worlds are skipped, not deleted.
            if (world == null) continue;
            int x1 = regionConfig.getInt(base + "x1");
            int y1 = regionConfig.getInt(base + "y1");
            int z1 = regionConfig.getInt(base + "z1");
            int x2 = regionConfig.getInt(base + "x2");
            int y2 = regionConfig.getInt(base + "y2");
            int z2 = regionConfig.getInt(base + "z2");
            // The corners are sorted again here, so a hand-edited file with swapped coordinates
            // still gives a valid box.
            Location min = new Location(world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
            Location max = new Location(world, Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
            regions.put(name, new Region(min, max));
        }
        getLogger().info("Loaded " + regions.size() + " PvP regions.");
    }

    // --- Cleanup ---

    private void cleanupPlayerCombat(UUID playerId) {
        // Safe to call with no tag active, since both removals then do nothing.
        combatTimers.remove(playerId);
        BukkitRunnable task = combatTasks.remove(playerId);
        if (task != null && !task.isCancelled()) task.cancel();
    }

    private void cleanupAllCombatTasks() {
        for (BukkitRunnable task : combatTasks.values()) {
            if (task != null && !task.isCancelled()) task.cancel();
        }
        // The maps are cleared after the loop so it does not change combatTasks while iterating
        // over it.
        combatTasks.clear();
        combatTimers.clear();
    }

    // --- Region Class ---

    private static class Region {
        /**
         * min holds the smallest and max the largest coordinate on each axis, whatever order the
         * corners came in.
         */
        Location min, max;
        public Region(Location l1, Location l2) {
            min = new Location(l1.getWorld(), Math.min(l1.getX(), l2.getX()), Math.min(l1.getY(), l2.getY()), Math.min(l1.getZ(), l2.getZ()));
            max = new Location(l1.getWorld(), Math.max(l1.getX(), l2.getX()), Math.max(l1.getY(), l2.getY()), Math.max(l1.getZ(), l2.getZ()));
        }
        public boolean isInside(Location loc) {
            if (!loc.getWorld().equals(min.getWorld())) return false;
            double x = loc.getX(), y = loc.getY(), z = loc.getZ();
            // The bounds are inclusive and are compared as exact doubles against block-origin
            // corners. With corners at x 0 and 10, a player at x = 10.0 counts as inside.
            return x >= min.getX() && x <= max.getX() && y >= min.getY() && y <= max.getY() && z >= min.getZ() && z <= max.getZ();
        }
    }
}
