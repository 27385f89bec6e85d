/*
 * Drives the plugin through the stub server. Each test builds a Server on a fresh temporary
 * folder, loads the main class named in plugin.yml, then fires events through the PluginManager
 * and advances ticks by hand. The static server field is shared by main and the static helpers, so
 * each start replaces it, and Bukkit.getServer() follows because the Server constructor registers
 * itself. Every event goes through cancelled(), and climb() builds the player each test starts
 * from.
 */
package com.gmail.maroan241;

import static org.bukkit.Material.STONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockGlitchFixTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final World world = new World();
    private static Server server;

    // The example, on ./plugins
    public static void main(String[] args) throws Exception {
        server = new Server(new File("plugins"));
        server.loadPlugin();
        Player steve = climb();
        // Fifteen ticks is the point at which the first test expects the pull-back.
        server.tick(15);
        System.out.println("Steve stands at y=" + steve.getLocation().getY() + ", told " + steve.getMessages());
        cancelled(new BlockBreakEvent(new Block(STONE, 64), steve), true);
        System.out.println("Hit cancelled: " + cancelled(new EntityDamageByEntityEvent(steve), false));
    }

    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot());
        server.loadPlugin();
    }

    /**
     * Sets the cancelled state the event arrives with, runs every registered listener, and returns
     * the state they leave. For example, passing false and getting true means a listener cancelled
     * it.
     */
    private static boolean cancelled(Event event, boolean cancelled) {
        event.setCancelled(cancelled);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    // Steve climbs from y=65.5 on a cancelled placement at y=64
    private static Player climb() {
        Player p = new Player("Steve", GameMode.SURVIVAL, new Location(world, 0, 65.5, 0));
        cancelled(new BlockPlaceEvent(new Block(STONE, 64), p), true);
        // Moves Steve without any event, since the stub teleport fires none.
        p.teleport(new Location(world, 0, 67.5, 0));
        return p;
    }

    @Test
    public void pullsTheClimberBackOnceAfter15Ticks() {
        Player p = climb();
        // A second cancelled placement, two blocks higher, before any tick has run.
        cancelled(new BlockPlaceEvent(new Block(STONE, 66), p), true);
        server.tick(14);
        assertEquals(67.5, p.getLocation().getY(), 0);
        server.tick(1);
        // The 15th tick brings Steve back to 65.5, where he stood at the first cancelled
        // placement.
        assertEquals(65.5, p.getLocation().getY(), 0);
        // Only one message to Steve for both placements.
        assertEquals(1, p.getMessages().stream().filter(m -> m.startsWith("\u00a7cSteve, ")).count());
    }

    @Test
    public void cancelledBreakStopsHitsAndUsesForOneSecond() throws InterruptedException {
        Player p = climb();
        cancelled(new BlockBreakEvent(new Block(STONE, 64), p), true);
        // Both events arrive uncancelled and must leave cancelled.
        assertTrue(cancelled(new EntityDamageByEntityEvent(p), false) && cancelled(new PlayerInteractEntityEvent(p), false));
        assertEquals(2, p.getMessages().stream().filter(m -> m.startsWith("\u00a7cSteve, ")).count());
        // No ticks run here, so the one-second limit is waited out on the clock.
        Thread.sleep(1000);
        assertTrue(!cancelled(new BlockBreakEvent(new Block(STONE, 64), p), false) && !cancelled(new EntityDamageByEntityEvent(p), false));
    }

    @Test
    public void nextStartReadsTheEditedSavedConfig() throws Exception {
        // The folder name must equal the name in plugin.yml, which loadPlugin joins to the plugins
        // folder. Files.write creates no folders, so this folder must already exist.
        Files.write(folder.getRoot().toPath().resolve("BlockGlitchFix/config.yml"),
                "Settings:\n PlayerMessages:\n  enabled: true\n  notAllowed: No {player}\n ConsoleMessages:\n  enabled: no\n".getBytes());
        // A second start builds a new server and plugin, which read the edited file.
        start();
        List<String> logged = new ArrayList<>();
        // Collects each global log message; add returns true, so records still pass.
        Bukkit.getLogger().setFilter(record -> logged.add(record.getMessage()));
        Player p = climb();
        server.tick(15);
        assertEquals("[No Steve]", p.getMessages().toString());
        // The YAML value no is read as false, and nothing may reach the log.
        assertTrue(logged.isEmpty());
    }
}
