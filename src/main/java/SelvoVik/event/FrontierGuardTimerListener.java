/*
 * Turns custom events into damage: onCustomEvent passes on only FrontierGuardTimerEvent instances,
 * and each one damages the listed intruders, while other custom events are ignored.
 */
package SelvoVik.event;

import SelvoVik.FrontierGuard;

import org.bukkit.event.CustomEventListener;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public class FrontierGuardTimerListener extends CustomEventListener implements Listener {
    private final FrontierGuard plugin;
    public FrontierGuardTimerListener(FrontierGuard instance) {
        plugin = instance;
    }
    
    /**
     * Each tick deals the plugin's damage (1 by default) to every online player on the intruder list.
     */
    public void onFrontierGuardTimer(FrontierGuardTimerEvent event)
    {
        
        
                // Fetches the online player array again on each use; each player whose name is on
                // the intruder list, matched case-insensitively, loses getDamage() health.
                for(int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++)
                {
                if(plugin.isIntruder(plugin.getServer().getOnlinePlayers()[i].getName()))
                {
                    plugin.getServer().getOnlinePlayers()[i].damage(plugin.getDamage());
                } 
                }
                
                
           
            
        
    }
    public void onCustomEvent(Event event) {
        if (event instanceof FrontierGuardTimerEvent){
            onFrontierGuardTimer((FrontierGuardTimerEvent) event);
        }
    }
}
