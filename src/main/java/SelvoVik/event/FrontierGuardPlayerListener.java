/*
 * Marks players as intruders or clears them as they move. A player inside at least one zone is
 * taken off the intruder list with a message, and a player outside all zones is warned once and
 * added. With no zones the handler returns at once, so nobody is marked.
 */
package SelvoVik.event;

import SelvoVik.FrontierGuard;
import SelvoVik.FrontierGuardZone;

import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;

public class FrontierGuardPlayerListener extends PlayerListener {
    private final FrontierGuard plugin;
   
    public FrontierGuardPlayerListener(FrontierGuard instance) {
        plugin = instance;
    }

    public void onPlayerMove(PlayerMoveEvent event)
    {
         
        boolean inside = false;
         
        if (plugin.getZones().size() < 1)
        {
            return;
        }
       
        try
        {
            
        try {
        
        for(int i = 0; i < plugin.getZones().size(); i++)
        {
           // The non-short-circuit OR runs IsInZone on every zone; if one throws, the remaining
           // zones are skipped and inside keeps what was found so far.
           inside = inside | plugin.getZones().get(i).IsInZone(event.getPlayer());
        }
        
        } 
        catch(Exception ex) 
        {
            event.getPlayer().sendMessage("Can't read zones vector");
            event.getPlayer().sendMessage(ex.toString());
        } 
        if (inside == true)
        {
            if(plugin.isIntruder(event.getPlayer().getName()) == true)
            {
                plugin.removeIntruder(event.getPlayer().getName());
                event.getPlayer().sendMessage("[FrontierGuard]: Ok, and stay here");
                
            }
        }
        else
        {
           // The isIntruder check limits the warning to the first move outside.
           if(plugin.isIntruder(event.getPlayer().getName()) == false)
                {
                    event.getPlayer().sendMessage("[FrontierGuard]: Fall back");
                    plugin.addIntruder(event.getPlayer().getName());
            }
        }
        
        }
        
        catch(NullPointerException e)
        {
            // ignored
        }
        catch(Exception ex)
        {    
            event.getPlayer().sendMessage("Can't listen");
            event.getPlayer().sendMessage(ex.toString());
        }
}
}
