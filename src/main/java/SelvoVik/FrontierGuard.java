/*
 * Bukkit plugin that keeps players inside box-shaped zones. At enable time it reads zones through
 * a database loader built from the configuration, and any missing database key is filled with a
 * default and stops the plugin. A move listener keeps a list of names of players standing outside
 * every zone, and a timer-driven listener damages the players on that list. Operators build a zone
 * step by step with /fg new, p1, p2, name and activate, which all edit one pending zone held on
 * the plugin. They tune the damage and the tick delay with /fg damage and /fg delay.
 */
package SelvoVik;

import SelvoVik.event.FrontierGuardPlayerListener;
import SelvoVik.event.FrontierGuardTimerListener;
import SelvoVik.event.FrontierGuardTimerTask;
import SelvoVik.sql.SQLConfigLoader;

import java.util.Timer;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

// FrontierGuard plugin

public class FrontierGuard extends JavaPlugin
{
    /**
     * Both listeners hold this plugin and reach the zone list, the intruder list and the damage
     * value through its getters.
     */
    private final FrontierGuardPlayerListener playerListener = new FrontierGuardPlayerListener(this); 
    private final FrontierGuardTimerListener timerListener = new FrontierGuardTimerListener(this);
    /**
     * Zones in load or activation order; the move listener reads the whole list on every move and
     * /fg list prints it.
     */
    private Vector<FrontierGuardZone> Zones;
    private SQLConfigLoader cfg;
    private Configuration config;
    /**
     * Pending zone shared by every operator: /fg new replaces it, p1, p2 and name edit it, and
     * activate stores it and sets it back to null.
     */
    private FrontierGuardZone zone_buf;
    public static Logger log;
    public static Server server;
    private PluginManager pm;
    private FrontierGuardTimerTask timer;
    private Timer tm;
    /**
     * Names of players last seen outside every zone, with no case-insensitive duplicates; the move
     * listener fills and empties it and the timer listener damages everyone on it.
     */
    private Vector<String> intruders;
    /**
     * Health taken from each intruder per tick; /fg damage changes it at run time.
     */
    private int damage = 1;
    
    /**
     * Scratch holder for the block a player is looking at during p1 and p2.
     */
    private Block block_buf;
    
    // Disable plugin
    @Override
    public void onDisable()
    {
        // Writes back the configuration, including any defaults SQLconfig filled in, so the
        // database keys show up in the file for editing.
        config.save();
        // Cancelling the Timer discards the scheduled tick task and ends its thread.
        tm.cancel();
    }


    /**
     * Order matters: collections, the timer and the logger must exist before SQLconfig and loadZones
     * run, since both use them and SQLconfig may disable the plugin, which cancels the timer.
     */
    @Override
    public void onEnable() 
    {
        
        Zones = new Vector<FrontierGuardZone>();
        intruders = new Vector<String>();
        tm = new Timer();
        timer = new FrontierGuardTimerTask(this);
        log = Logger.getLogger("Minecraft");
        pm = getServer().getPluginManager();
        
     // Configuration
        config = getConfiguration();
        config.load();
        SQLconfig(); 
        // When a key was missing the plugin is already disabled, so no zones load and no listeners
        // or tick get registered.
        if(!isEnabled())
        {
            return;
        }
        loadZones();
        pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener, Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.CUSTOM_EVENT, timerListener, Event.Priority.Normal, this);
        // timer task fires every second
        tm.schedule(timer, 0, 1*1000);
    }

    /**
     * Reads the four database keys and writes a default into the configuration for each missing
     * one. Example: a file with only db_server set keeps that value, gets default_db, default_user
     * and default_password, and the plugin stops.
     */
    void SQLconfig()
    {
        boolean wrong_config = false;
        String db_server = config.getString("db_server");
            if(db_server == null)
            {
                db_server = "localhost";
                config.setProperty("db_server", db_server);
                wrong_config = true;
            }
        String db_name = config.getString("db_name");
            if(db_name == null)
            {
               db_name = "default_db";
               config.setProperty("db_name", db_name);
               wrong_config = true;
            }
        String db_user = config.getString("db_user");
            if(db_user == null)
            {
                db_user = "default_user";
                config.setProperty("db_user", db_user);
                wrong_config = true;
            }
        String db_password = config.getString("db_password");
            if(db_password == null)
            {
                db_password = "default_password";
                config.setProperty("db_password", db_password);
                wrong_config = true;
            }
            
        // Any missing key disables the plugin, and onEnable goes no further, but the loader below
        // is still built with the default values.
        if(wrong_config == true)
        {
            log.info("Configuration file haven't any settings for SQL. Plugin stoped.");
            pm.disablePlugin(this);
        }
            cfg = new SQLConfigLoader (db_server, db_name, db_user, db_password);
    }
    
    public Vector<String> getIntruders()
    {
        return intruders;
    }
    
    public int getDamage()
    {
        return damage;
    }
    
    public Vector<FrontierGuardZone> getZones()
    {
        return Zones;
    }
    
    /**
     * Adds a name only when no case-insensitive match is listed, so repeated calls leave one
     * entry.
     */
    public void addIntruder(String name)
    {
        if(isIntruder(name) == true)
        {
            return;
        }
        
        intruders.add(name);
    }
    

    
    /**
     * Linear case-insensitive scan, so "Steve" matches a stored "steve"; the size check gives the
     * same false the loop would.
     */
    public boolean isIntruder(String name)
    {
        if(intruders.size() == 0 )
        {
            return false;
        }
        for( int i = 0; i < intruders.size(); i++)
           {
            if(intruders.get(i).equalsIgnoreCase(name))
            {
                return true;
            } 
        }
        return false;
    }
    
    /**
     * Removes every case-insensitive match, not just the first.
     */
    public void removeIntruder(String name)
    {
        if(intruders.size() == 0 )
        {
            return;
        }
        for( int i = 0; i < intruders.size(); i++)
           {
            if(intruders.get(i).compareToIgnoreCase(name) == 0)
            {
               // Removing shifts later entries down, so index i is checked again.
               intruders.remove(i--);
            } 
        }
    }

  
	/**
	 * Asks the loader for entries 1 through getCount() and appends each one to Zones in that
	 * order, then logs the count.
	 */
	private void loadZones() {
		for (int i = 1; i <= cfg.getCount(); i++) {
			this.Zones.add(cfg.load(i));
		}
		log.info(Integer.toString(cfg.getCount()) + " zones loaded");
	}

	private void saveZones() {
		for (int i = 1; i <= cfg.getCount(); i++) {
			if (Zones.get(i).getID() != 0) {
				cfg.updateFirstCorner(Zones.get(i).getX1(), Zones.get(i).getY1(), Zones.get(i).getZ1(), Zones.get(i).getID());
				cfg.updateSecondCorner(Zones.get(i).getX2(), Zones.get(i).getY2(), Zones.get(i).getZ2(), Zones.get(i).getID());
			} else {
				cfg.create(Zones.get(i));
			}
		}
		log.info(Integer.toString(cfg.getCount()) + " zones saved");
	}
    

    /**
     * Handles the /fg command for operators.
     * @param sender
     * @param command
     * @param commandLabel
     * @param args
     * @return 
     */
    @Override
    public  boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
    {
        // Non-ops get a refusal, then fall through to the closing message and false.
        if (sender.isOp()) {
            
            // Any other label returns false with no message.
            if (commandLabel.equalsIgnoreCase("fg")) {
                
                // With no arguments the sender is told the format is wrong.
                if (args.length > 0)
                {
               
            
                    try {
                
                        if(args[0].equalsIgnoreCase("list"))
            {
                
                // Sends two messages per zone: the name, INSIDE or OUTSIDE and the world, then
                // both corners. A console sender always sees OUTSIDE, because only players are
                // tested.
                for(int i = 0; i < Zones.size(); i++)
                {
                    String str = Zones.elementAt(i).getName() + ": ";
                    if ( sender instanceof Player && Zones.get(i).IsInZone(sender.getServer().getPlayer(sender.getName()))) {
                    str = str + ChatColor.GREEN + "INSIDE";
                    }
                    else
                    {
                        str = str + ChatColor.RED + "OUTSIDE";
                    }
                    str = str + ChatColor.DARK_PURPLE + " In world: " + Zones.get(i).getWorld();
                    sender.sendMessage(str);
                    str = ChatColor.WHITE + " X1: " + Zones.get(i).getX1() + " Y1: " + Zones.get(i).getY1() + " Z1: " + Zones.get(i).getZ1() + " X2: " + Zones.get(i).getX2() + " Y2: " + Zones.get(i).getY2() + " Z2: " + Zones.get(i).getZ2();
                    sender.sendMessage(str);
                }
               
                return true;
            }
                        
                // Starts a new pending zone in the sender's current world; p1, p2, name and
                // activate all edit this pending zone. Without one, or from a sender that is not a
                // player (new, p1, p2), they fall through to "Wrong argument".
                if(args[0].equalsIgnoreCase("new") && sender instanceof Player)
                {
                    zone_buf = new FrontierGuardZone();
                    zone_buf.setWorld(sender.getServer().getPlayer(sender.getName()).getWorld().getName());
                    sender.sendMessage("Start creating sea");
                    return true;
                }
                if(args[0].equalsIgnoreCase("p1") && sender instanceof Player && zone_buf != null)
                {
                   
                    // Takes the block the player is looking at, up to 150 blocks away, as the
                    // first corner.
                    block_buf = sender.getServer().getPlayer(sender.getName()).getTargetBlock(null, 150);
                    zone_buf.setFirstCorner(block_buf.getX(), block_buf.getY(), block_buf.getZ());
                    sender.sendMessage("First corner set");
                    return true;
                }
                if(args[0].equalsIgnoreCase("p2") && sender instanceof Player && zone_buf != null)
                {
                    
                    // The second corner reaches only 50 blocks.
                    block_buf = sender.getServer().getPlayer(sender.getName()).getTargetBlock(null, 50);
                    zone_buf.setSecondCorner(block_buf.getX(), block_buf.getY(), block_buf.getZ());
                    sender.sendMessage("Second corner set");
                    return true;
                }
                if(args[0].equalsIgnoreCase("activate") && zone_buf != null)
                {
                    // unnamed zones are named after the next ID
                    if(zone_buf.getName() == null)
                    {
                       // Example: if the highest stored ID is 4, the zone is named "5".
                       zone_buf.setName(Integer.toString(cfg.getLastID() + 1));
                    }
                    
                    // The zone is added both to memory and to the store; zone_buf is then cleared,
                    // so a later edit needs a new zone.
                    Zones.add(zone_buf);
                    cfg.create(zone_buf);
                    zone_buf = null;
                    sender.sendMessage("Zone activating. Enjoy.");
                    return true;
                }
                if(args[0].equalsIgnoreCase("name") && zone_buf != null)
                {
                    // Needs exactly one value after name, so a name with spaces arrives as several
                    // arguments and is refused.
                    if(args.length == 2)
        
                    {
                        zone_buf.setName(args[1]);
                        sender.sendMessage("Name set");
                        return true; 
                    }
                    else
                    {
                        return false;
                    }
                }
                if(args[0].equalsIgnoreCase("damage"))
                {
                    if(args.length == 2)
        
                    {
                        // The new value applies from the next tick to every intruder.
                        damage = Integer.parseInt(args[1]);
                        sender.sendMessage("Damage set");
                        return true; 
                    }
                    else
                    {
                        return false;
                    }
                }
                if(args[0].equalsIgnoreCase("delay"))
                {
                    if(args.length == 2)
        
                    {
                        // the running tick is replaced by one every N seconds
                        long delay = Integer.parseInt(args[1]) * 1000L;
                        // A cancelled TimerTask cannot be scheduled again on a java.util.Timer, so
                        // a fresh task replaces it. Example: /fg delay 5 gives 5000 ms, so the
                        // first tick comes after 5 s and then every 5 s; multiplying by 1000L does
                        // the sum in long.
                        timer.cancel();
                        timer = new FrontierGuardTimerTask(this);
                        tm.schedule(timer, delay, delay);
                        sender.sendMessage("Delay set");
                        return true; 
                    }
                    else
                    {
                        return false;
                    }
                }
             
                else
                {
                    // Reached for any first argument that matched none of the branches above,
                    // including an edit command when no zone is pending.
                    sender.sendMessage("Wrong argument");
                    return false;
                }
            }
            catch(CommandException ex)
            {
                // After the report, control leaves the try and ends at the closing message below.
                sender.sendMessage(ex.toString());
            }
                
            }
                else 
                {
                    sender.sendMessage("Wrong command format");
                    return false;
                }
            
            }
            else
            {
                return false;
            }
        
        }
        
            else
            {
               sender.sendMessage("This can do only OPs");
               
            }
        
        // Reached by non-ops and after a caught CommandException; the command then returns false.
        sender.sendMessage("Sheet happend");
        return false;
    }
}
