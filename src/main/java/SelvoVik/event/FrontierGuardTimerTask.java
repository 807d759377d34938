/*
 * Bridges a java.util.Timer schedule to the server's events, so listeners run on the timer's
 * thread; the plugin is held only to reach its server.
 */
package SelvoVik.event;

import SelvoVik.FrontierGuard;

import java.util.TimerTask;

/**
 * Each run hands a new FrontierGuardTimerEvent to the server's plugin manager.
 */
public class FrontierGuardTimerTask extends TimerTask {
    private final FrontierGuard plugin;

    public FrontierGuardTimerTask(FrontierGuard instance) {
        plugin = instance;
    }

    public void run() {
        plugin.getServer().getPluginManager().callEvent(new FrontierGuardTimerEvent("FrontierGuardTimerEvent"));
    }
}
