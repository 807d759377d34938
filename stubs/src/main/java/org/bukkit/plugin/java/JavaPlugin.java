// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.util.config.Configuration;

public abstract class JavaPlugin {
    private Server server;
    private Configuration configuration;
    private boolean enabled;

    /** Called by the server before onEnable. */
    public final void initialize(Server server, File dataFolder) {
        // Bukkit's initialize also takes the plugin loader, description, plugin file and class
        // loader; only these two are kept here.
        this.server = server;
        configuration = new Configuration(new File(dataFolder, "config.yml"));
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Calls onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public Server getServer() {
        return server;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        return false;
    }
}
