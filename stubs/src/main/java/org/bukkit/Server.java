// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Exact match only; Bukkit's getPlayer also accepts a case-insensitive name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public void addPlayer(Player player) {
        players.put(player.getName(), player);
    }
}
