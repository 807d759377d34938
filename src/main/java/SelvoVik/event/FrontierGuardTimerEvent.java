/*
 * Custom event whose arrival makes the timer listener damage intruders.
 */
package SelvoVik.event;

import org.bukkit.event.Event;

public class FrontierGuardTimerEvent  extends Event {

	 public FrontierGuardTimerEvent(String eventName) {
	        super(eventName);
	    }

    protected FrontierGuardTimerEvent(Event.Type type) {
        super(type);
    }
}
