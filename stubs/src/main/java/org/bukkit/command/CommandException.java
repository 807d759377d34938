// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.command;

public class CommandException extends RuntimeException {
}
