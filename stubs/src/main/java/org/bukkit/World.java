// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
