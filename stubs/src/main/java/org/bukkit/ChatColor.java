// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit;

public enum ChatColor {
    /**
     * Bukkit's ChatColor has many more colours.
     */
    GREEN('a'), RED('c'), DARK_PURPLE('5'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
