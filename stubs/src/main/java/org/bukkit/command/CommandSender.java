// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    boolean isOp();

    Server getServer();

    String getName();

    void sendMessage(String message);
}
