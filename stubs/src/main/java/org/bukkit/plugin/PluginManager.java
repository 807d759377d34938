// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.event.CustomEventListener;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Registration(Event.Type type, Listener listener, JavaPlugin plugin) {
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

    /**
     * Priority is ignored: listeners run in registration order, where Bukkit orders them by
     * priority.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
        registrations.add(new Registration(type, listener, plugin));
    }

    /** Hands the event to each listener registered for its type. */
    public void callEvent(Event event) {
        for (Registration r : registrations) {
            if (r.type() != event.getType()) {
                continue;
            }
            if (event.getType() == Event.Type.PLAYER_MOVE) {
                ((PlayerListener) r.listener()).onPlayerMove((PlayerMoveEvent) event);
            } else {
                ((CustomEventListener) r.listener()).onCustomEvent(event);
            }
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        registrations.removeIf(r -> r.plugin() == plugin);
    }
}
