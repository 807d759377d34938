// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.entity;

import java.util.HashSet;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * What is sent to a player and its health after damage are printed on standard output.
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private Location location;
    private Block target;
    private boolean op;
    private int health = 20;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public void lookAt(Block block) {
        target = block;
    }

    /**
     * Both arguments are ignored and the block from lookAt comes back, null before any; Bukkit
     * traces the player's line of sight.
     */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        return target;
    }

    public synchronized void damage(int amount) {
        health = Math.max(0, health - amount);
        System.out.println("[" + name + "] health " + health);
    }
}
