// Stand-in for the Bukkit API of the game server, which no registry serves: only what FrontierGuard calls.
package org.bukkit.event;

public class CustomEventListener implements Listener {
    public void onCustomEvent(Event event) {
    }
}
