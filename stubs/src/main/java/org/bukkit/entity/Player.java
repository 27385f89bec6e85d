// Bukkit stand-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public class Player extends Entity {
    private final String name;
    private final GameMode gameMode;
    private final UUID uniqueId = UUID.randomUUID();
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private boolean dead;

    public Player(String name, GameMode gameMode, Location location) { this.name = name; this.gameMode = gameMode; this.location = location; }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public GameMode getGameMode() { return gameMode; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public boolean isDead() { return dead; }
    public void setHealth(double health) { dead = health <= 0; }
    /**
     * Only swaps the location; Bukkit's teleport returns a boolean and fires a
     * PlayerTeleportEvent.
     */
    public void teleport(Location to) { location = to; }
    public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages() { return messages; }
}
