/*
 * Bukkit plugin that stops players from using block placements or breaks cancelled by other
 * plugins to climb up or to hit entities. When a placement of a solid block is cancelled under a
 * player who has risen above it, a task pulls the player back 15 ticks later, and the set tp
 * ensures only one such task per player is pending. A cancelled break of a solid block stores a
 * timestamp in breakTimes. For the next 1000 ms, checkBreakBlock makes that player's entity
 * interactions and entity attacks cancelled.
 */
package com.gmail.maroan241;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockGlitchFix extends JavaPlugin implements Listener {
    /**
     * Settings are read once, when the plugin object is built. Both messages substitute {player}
     * and {time} and translate & colour codes.
     */
    private FileConfiguration config = this.getConfig();
    private String notAllowed = config.getString("Settings.PlayerMessages.notAllowed");
    private String logMessage = config.getString("Settings.ConsoleMessages.logMessage");
    /**
     * Boolean.parseBoolean yields false for a missing key (null) and for any text other than
     * "true" in any letter case.
     */
    private boolean enabledConsoleLog = Boolean.parseBoolean(config.getString("Settings.ConsoleMessages.enabled"));
    private boolean enabledPlayerMessages = Boolean.parseBoolean(config.getString("Settings.PlayerMessages.enabled"));
    /**
     * Shared timestamp that each message path overwrites just before formatting it.
     */
    Date date;
    /**
     * HH is a 24-hour clock.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy 'at' HH:mm:ss");

    /**
     * saveDefaultConfig writes the bundled config only when none exists yet. Registering this
     * class as its own listener is what activates the handlers below.
     */
    public void onEnable(){
        this.saveDefaultConfig();
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    }


    public void onDisable(){
    }

    /**
     * Holds the UUIDs of players who have a pull-back task pending.
     */
    private final Set<UUID> tp = new HashSet<>();

    // Pulls the player back to where they stood when a cancelled placement let them climb up
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        // HIGHEST priority runs after the lower priorities, so cancellations made by other plugins
        // are already visible here. Creative players and non-solid blocks are ignored.
        if (!event.isCancelled() || event.getPlayer().getGameMode() == GameMode.CREATIVE || !event.getBlock().getType().isSolid())
            return;
        final Player p = event.getPlayer();
        final Location l = p.getLocation();
        // Example: a block at y=64 and a player whose feet are at y=65.4 gives 65.4 > 65, so the
        // player has risen onto the space the placement would have filled.
        if(l.getY() > event.getBlock().getY() + 1) {
            // add returns false while a task is pending, so repeated cancelled placements do not
            // stack teleports.
            if(tp.add(p.getUniqueId())) {
                // 15 ticks is about 0.75 s at the normal 20 ticks per second.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The pull-back is skipped if the player died, changed world, or moved 10
                        // or more blocks away (a squared distance of 100).
                        if(!p.isDead() && p.getWorld() == l.getWorld() &&
                                p.getLocation().distanceSquared(l) < 100) {
                            p.teleport(l);
                            if(enabledPlayerMessages) {
                                date = new Date();
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', notAllowed
                                        .replace("{player}", p.getName()).replace("{time}",
                                                format.format(date))));
                            }
                            if(enabledConsoleLog) {
                                date = new Date();
                                Bukkit.getLogger().info(ChatColor.translateAlternateColorCodes('&', logMessage
                                        .replace("{player}", p.getName()).replace("{time}",
                                                format.format(date))));
                            }
                        }
                        // The entry is removed whether or not the teleport happened, so a later
                        // placement can schedule a new task.
                        tp.remove(p.getUniqueId());
                    }
                }.runTaskLater(this, 15);
            }
        }
    }

    /**
     * While the break window is open, interacting with any entity is cancelled.
     */
    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event){
        Player p = event.getPlayer();
        if(checkBreakBlock(p)) {
            event.setCancelled(true);
            if (enabledPlayerMessages) {
                date = new Date();
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', notAllowed
                        .replace("{player}", p.getName()).replace("{time}",
                                format.format(date))));
            }
            if (enabledConsoleLog) {
                date = new Date();
                Bukkit.getLogger().info(ChatColor.translateAlternateColorCodes('&', logMessage
                        .replace("{player}", p.getName()).replace("{time}",
                                format.format(date))));
            }
        }
    }
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only direct player hits are checked. A projectile is the damager itself, so it is not a
        // Player here.
        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        Player p = (Player) event.getDamager();
        if(checkBreakBlock(p)) {
            event.setCancelled(true);
            if (enabledPlayerMessages) {
                date = new Date();
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', notAllowed
                        .replace("{player}", p.getName()).replace("{time}",
                                format.format(date))));
            }
            if (enabledConsoleLog) {
                date = new Date();
                Bukkit.getLogger().info(ChatColor.translateAlternateColorCodes('&', logMessage
                        .replace("{player}", p.getName()).replace("{time}",
                                format.format(date))));
            }
        }
    }

    // Time of each player's last cancelled block break
    private final Map<UUID, Long> breakTimes = new HashMap<>();
    /**
     * Length of the window in milliseconds.
     */
    private static final int BLOCK_BREAK_TIME = 1000;

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event){
        if(!event.isCancelled() || event.getPlayer().getGameMode() == GameMode.CREATIVE || !event.getBlock().getType().isSolid())
            return;
        // Each cancelled break first sweeps every expired entry, so players who never attack do
        // not stay in the map.
        long now = System.currentTimeMillis();
        for(Iterator<Long> iter = breakTimes.values().iterator(); iter.hasNext();)
            if(now - iter.next() > BLOCK_BREAK_TIME)
                iter.remove();
        // put replaces any older time, so the window restarts from the latest cancelled break.
        breakTimes.put(event.getPlayer().getUniqueId(), now);
    }

    public void cancelBlockBreak(BlockBreakEvent event){
        event.setCancelled(true);
    }

    /**
     * Example: a break at t=5000 with a check at 5600 gives 600 < 1000, so the result is true. A
     * check at 6200 removes the entry and returns false.
     */
    private boolean checkBreakBlock(Player p) {
        Long t = breakTimes.get(p.getUniqueId());
        if (t == null){
            return false;
        }
        if (System.currentTimeMillis() - t < BLOCK_BREAK_TIME){
            return true;
        }
        breakTimes.remove(p.getUniqueId());
        return false;
    }
}
