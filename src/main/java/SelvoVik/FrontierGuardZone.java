/*
 * Axis-aligned box between two corner blocks in a named world, with a name and a stored ID. The
 * corners are set separately and may come in any order; IsInZone tests a player's block position
 * against them.
 */
package SelvoVik;

import org.bukkit.entity.Player;

public class FrontierGuardZone   
{
    /**
     * As int fields the corners start at 0, so a zone with only p1 set spans from that block to
     * the origin.
     */
    private int x1, x2, y1, y2, z1, z2;
    private String world;
    private String name;
    /**
     * Starts at 0 as an int field until setID assigns a value.
     */
    private int ID;
    
    public void FrontierGuardZone()
    {
        x1 = 0;
        x2 = 0;
        y1 = 0;
        y2 = 0;
        z1 = 0;
        z2 = 0;
        world = null;
        name = null;
    }
    
    public void setWorld(String world)
    {
        this.world = world;
    }
    
    public void setFirstCorner(int x, int y, int z)
    {
        x1 = x;
        y1 = y;
        z1 = z;
    }
    
    public void setSecondCorner(int x, int y, int z)
    {
        x2 = x;
        y2 = y;
        z2 = z;
    }
    
    public void setName(String name)
    {   
        this.name = name;
    }
    
    public boolean IsInZone(Player player)
    {
        
        // Uses block coordinates, so a player at x = 10.7 counts as x = 10.
        int x = player.getLocation().getBlockX();
        int y = player.getLocation().getBlockY();
        int z = player.getLocation().getBlockZ();
        
        // World names compare case-insensitively, and a null world never matches.
        if(player.getWorld().getName().equalsIgnoreCase(world) == false)
        {
            return false;
        }
        
        // inclusive range check on each axis, corners in any order
        if (((x < x1 + 1 && x > x2 - 1) || (x > x1 - 1 && x < x2 + 1)) && ((y < y1 + 1 && y > y2 - 1 ) || (y > y1 - 1 && y < y2 + 1))  && ((z < z1 + 1 && z > z2 - 1) || (z > z1 - 1 && z < z2 + 1)))
        {
            // Example: with x1 = 10, x2 = 5 and x = 7, the first x clause holds (7 < 11 and 7 >
            // 4); x = 10 also passes, so the edges count as inside.
            return true;
        }
        
        return false;
    }
    
    public FrontierGuard getPlugin()
    {
        return null;
    }
    
    public void setID(int ID)
    {
        this.ID = ID;
    }
    
    public int getID()
    {
        return ID;
    }
    
    public int getX1()
    {
        return x1;
    }
    
    public int getY1()
    {
        return y1;
    }
    
    public int getZ1()
    {
        return z1;
    }
    
    public int getX2()
    {
        return x2;
    }
    
    public int getY2()
    {
        return y2;
    }
    
    public int getZ2()
    {
        return z2;
    }
    
    public String getWorld()
    {
        return world;
    }
    
    public String getName()
    {
        return name;
    }
}
