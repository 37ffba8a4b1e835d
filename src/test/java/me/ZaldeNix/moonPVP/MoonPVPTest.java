/*
 * Runs the MoonPVP plug-in on an in-process server. Before each test the plug-in is loaded from
 * plugin.yml with a fresh temporary plugins folder, and alice and bob join in world; after it,
 * stop disables the plug-in and drops its listeners, tasks and players. Tests fire events,
 * dispatch commands and advance ticks, then assert on chat lines, cancelled flags, positions and
 * the saved regions.yml.
 */
package me.ZaldeNix.moonPVP;

import static org.bukkit.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MoonPVPTest {
    static final String NO_ENTRY = "§cYou can't enter PvP regions while in combat!", BAR = "§4§lYou are in combat §c§l";
    @TempDir
    Path plugins;
    MoonPVP plugin;
    Player alice, bob;

    @BeforeEach
    void start() throws Exception {
        plugin = (MoonPVP) load(getClass().getClassLoader(), plugins.toFile());
        // The arena from createArena spans x and z 0 to 10, so both players start outside it.
        alice = join("alice", "world", 5.5, 64, 20.5);
        bob = join("bob", "world", 6.5, 64, 21.5);
    }

    @AfterEach
    void end() {
        stop();
    }

    static <E extends Event> E fire(E event) {
        pluginManager.callEvent(event);
        return event;
    }

    void hit(Entity attacker) {
        fire(new EntityDamageByEntityEvent(attacker, alice));
    }

    String last() {
        return alice.messages.get(alice.messages.size() - 1);
    }

    boolean click(Action action, String world, int x, int y, int z) {
        return fire(new PlayerInteractEvent(alice, action, new Block(new Location(Bukkit.getWorld(world), x, y, z)))).isCancelled();
    }

    String say(String line) {
        dispatchCommand(alice, line);
        return last();
    }

    /**
     * Pos1 is world 0,64,0, and pos2 is 10,70,10 in secondWorld or unset if it is null; returns
     * alice's last line after the create command.
     */
    String createArena(String secondWorld) {
        say("pvp wand");
        click(Action.LEFT_CLICK_BLOCK, "world", 0, 64, 0);
        if (secondWorld != null) click(Action.RIGHT_CLICK_BLOCK, secondWorld, 10, 70, 10);
        return say("pvp region create Moon.Arena");
    }

    @Test
    void wandSetsCorners() {
        // A click without the wand is left alone; once pvp wand has handed her one, the same click
        // is cancelled.
        assertFalse(click(Action.LEFT_CLICK_BLOCK, "world", 0, 64, 0));
        createArena("world");
        assertEquals("§aPos1 set to world, 0, 64, 0", alice.messages.get(1));
        assertEquals("§aPos2 set to world, 10, 70, 10", alice.messages.get(2));
        assertTrue(click(Action.LEFT_CLICK_BLOCK, "world", 0, 64, 0));
    }

    @Test
    void regionCreateNeedsBothCornersInOneWorld() throws Exception {
        assertEquals("§cYou must set both pos1 and pos2 with the wand first.", createArena(null));
        assertEquals("§cPositions must be in the same world.", createArena("world_nether"));
        assertEquals("§cUsage: /pvp region create <name>", say("pvp region create"));
        // An unknown subcommand makes onCommand return false, so the plugin.yml usage comes back
        // with <command> replaced by pvp.
        assertEquals("/pvp [wand | region create <name>]", say("pvp region remove arena"));
        // Moon.Arena is saved as moon_arena, lower-cased with the dot made an underscore; a dotted
        // key would be split into nested keys by YamlConfiguration.set.
        assertEquals("§aPvP region 'moon_arena' created!", createArena("world"));
        assertTrue(Files.readString(plugins.resolve("MoonPVP/regions.yml")).contains("moon_arena:"));
    }

    @Test
    void pvpAloneShowsHelpToPlayersOnly() {
        say("pvp");
        assertEquals(List.of("§e/pvp wand - get the PvP region wand", "§e/pvp region create <name> - create a PvP region"), alice.messages);
        List<String> console = new ArrayList<>();
        dispatchCommand(console::add, "pvp");
        assertEquals(List.of("Only players can use this command."), console);
    }

    @Test
    void hitTagsForFifteenSeconds() {
        hit(bob);
        tick(1);
        assertEquals(List.of(BAR + "15s"), bob.messages);
        tick(300);
        // It ends with the 1s bar and an empty line clearing it, at indices 14 and 15: 16 lines in
        // 301 ticks.
        assertEquals(List.of(BAR + "1s", ""), alice.messages.subList(14, alice.messages.size()));
        assertFalse(plugin.isInCombat(alice));
        // A non-player attacker tags only its victim; bob's tag from the first hit has run out
        // too.
        hit(new Entity());
        assertTrue(plugin.isInCombat(alice));
        assertFalse(plugin.isInCombat(bob));
    }

    @Test
    void noEntryIntoRegionWhileTagged() {
        createArena("world");
        hit(new Entity());
        move(alice, 5.5, 64, 9.5);
        assertEquals(20.5, alice.getLocation().getZ());
        assertEquals(NO_ENTRY, last());
        // The push has positive z, away from the region, which ends at z 10 while she stood at
        // 20.5.
        assertTrue(alice.getVelocity().getZ() > 0);
        move(bob, 5.5, 64, 9.5);
        assertEquals(9.5, bob.getLocation().getZ());
    }

    @Test
    void noElytraWhileTagged() {
        for (Player player : List.of(alice, bob)) {
            player.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
            player.setGliding(true);
        }
        hit(new Entity());
        tick(1);
        assertEquals("§cYou can't use an elytra while in combat!", alice.messages.get(0));
        assertFalse(alice.isGliding());
        assertTrue(bob.isGliding());
    }

    @Test
    void quitAndDeathEndTheTag() {
        hit(bob);
        tick(1);
        // Fired directly, so bob stays among the online players; only the plug-in learns he left.
        fire(new PlayerQuitEvent(bob));
        fire(new PlayerDeathEvent(alice));
        tick(400);
        assertEquals(List.of(1, 1), List.of(alice.messages.size(), bob.messages.size()));
        assertFalse(plugin.isInCombat(alice));
    }

    @Test
    void regionsOutliveRestart() throws Exception {
        createArena("world");
        stop();
        // Adds an entry with a world that does not exist and no corners; it must not stop the
        // arena from loading, and the next save must keep it.
        Files.writeString(plugins.resolve("MoonPVP/regions.yml"), "lost:\n  world: gone\n", StandardOpenOption.APPEND);
        start();
        hit(bob);
        move(alice, 5.5, 64, 9.5);
        assertEquals(NO_ENTRY, last());
        createArena("world");
        assertTrue(Files.readString(plugins.resolve("MoonPVP/regions.yml")).contains("lost:"));
    }
}
