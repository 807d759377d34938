/*
 * Reads and writes zone rows in a MySQL "zones" table over JDBC. The four-argument constructor
 * opens one connection and one shared Statement, which the count, max-ID, corner-update and load
 * methods all reuse. create uses its own PreparedStatement on the same connection. Errors are
 * logged with a coded message and then return 0, return null, or leave the table unchanged,
 * instead of throwing. query and res keep the last SQL text and result set, and each call
 * overwrites them.
 */
package SelvoVik.sql;

import SelvoVik.FrontierGuard;
import SelvoVik.FrontierGuardZone;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLConfigLoader 
{
	private String db_server = null;
	private String db_name = null;
	private String db_user = null;
	private String db_password = null;
	
	private Connection connection;
	private Statement statement;
	
	private String query;
	private ResultSet res;
	
	
	/**
	 * Leaves connection and statement null, so getLastID and getCount then log and return 0.
	 */
	public SQLConfigLoader()
	{
	}
	
	public SQLConfigLoader(String server, String database, String user, String password)
	{
		this.db_server = server;
		this.db_name = database;
		this.db_user = user;
		this.db_password = password;
		
		try {
			this.connection = DriverManager.getConnection("jdbc:mysql://" + this.db_server + "/" + this.db_name + "?user=" + this.db_user + "&password=" + this.db_password);
			FrontierGuard.log.info("DB connected");
		} catch (SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-0-1]Can't connect to DB");
		}
		// If connecting failed, connection is null and createStatement throws a
		// NullPointerException, which is caught here, so statement also stays null.
		try{
			this.statement = this.connection.createStatement();
			FrontierGuard.log.info("Statement created");
		} catch(SQLException | NullPointerException e) {
			FrontierGuard.log.info("[ERR:02-2-0-2]Can't connect to DB");
		}
	}
	
	public int getLastID()
	{
		this.query = "SELECT MAX(ID) FROM zones";
		
		try {
			this.res = this.statement.executeQuery(this.query);
		} catch(SQLException | NullPointerException e) {
			FrontierGuard.log.info("[ERR:02-2-1-3]Can't execute query");
			return 0;
		}
		
		try 
		{
			// The aggregate query returns exactly one row, so last() puts the cursor on it before
			// the column is read by its label. On an empty table MAX is SQL NULL, which getInt
			// reports as 0.
			this.res.last();
			return this.res.getInt("MAX(ID)");
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-1-4]Can't execute query");
			return 0;
		}
	}
	
	public int getCount()
	{
		this.query = "SELECT COUNT(*) FROM zones";
		
		try {
			this.res = this.statement.executeQuery(this.query);
		} catch(SQLException | NullPointerException e) {
			FrontierGuard.log.info("[ERR:02-2-1-1]Can't execute query");
			return 0;
		}
		
		try 
		{
			this.res.last();
			// COUNT(*) is 0 on an empty table, so 0 means either no zones or a failed query.
			return this.res.getInt("COUNT(*)");
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-1-2]Can't execute query");
			return 0;
		}
	}
	
	public void updateFirstCorner(int x, int y, int z, int id)
	{
		// For x=10, y=64, z=-5 and id=3 this builds "UPDATE zones SET x1 = 10, y1 = 64, z1 = -5
		// WHERE ID = 3". It changes no row if the ID does not exist.
		this.query = "UPDATE zones SET x1 = " + x + ", y1 = " + y + ", z1 = " + z + " WHERE ID = " + id;
		try {
			this.statement.executeUpdate(this.query);
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-2]Can't execute query");
		}
	}
	
	public void updateSecondCorner(int x, int y, int z, int id)
	{
		this.query = "UPDATE zones SET x2 = " + x + ", y2 = " + y + ", z2 = " + z + " WHERE ID = " + id;
		try {
			this.statement.executeUpdate(this.query);
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-3]Can't execute query");
		}
	}
	
	public void create(FrontierGuardZone zone)
	{
		this.query = "INSERT INTO zones (x1,y1,z1,x2,y2,z2,name,world) VALUES (?,?,?,?,?,?,?,?)";
		// try-with-resources closes the insert statement. ID is not in the column list, so the
		// database supplies it.
		try (PreparedStatement insert = this.connection.prepareStatement(this.query)) {
			insert.setString(1, String.valueOf(zone.getX1()));
			insert.setString(2, String.valueOf(zone.getY1()));
			insert.setString(3, String.valueOf(zone.getZ1()));
			insert.setString(4, String.valueOf(zone.getX2()));
			insert.setString(5, String.valueOf(zone.getY2()));
			insert.setString(6, String.valueOf(zone.getZ2()));
			insert.setString(7, String.valueOf(zone.getName()));
			insert.setString(8, String.valueOf(zone.getWorld()));
			insert.executeUpdate();
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-4]Can't execute query");
			// Only the SQL with its ? placeholders is logged, not the bound values.
			FrontierGuard.log.info("QUERY: " + this.query);
		}
	}
	
	public FrontierGuardZone load(int id)
	{
		this.query = "SELECT * FROM zones";
		try {
			this.res = this.statement.executeQuery(this.query);
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-4-1]Can't execute query");
			return null;
		}
		FrontierGuardZone zone = new FrontierGuardZone();
		// The zone's ID comes from the argument and is not read from the row.
		zone.setID(id);
		
		// Zones are located by their row position in the result set
		try {
			// For id 3 the third row in result order is used, whatever its ID column holds. An id
			// larger than the row count lets the loop run past the last row.
			while(this.res.next())
				if(this.res.getRow() == id)
					break;
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-4-2]Can't execute query");
			return null;
		}

		try {
			zone.setFirstCorner(this.res.getInt("x1"), this.res.getInt("y1"), this.res.getInt("z1"));
			zone.setSecondCorner(this.res.getInt("x2"), this.res.getInt("y2"), this.res.getInt("z2"));
			zone.setName(this.res.getString("name"));
			zone.setWorld(this.res.getString("world"));
		} catch(SQLException e) {
			FrontierGuard.log.info("[ERR:02-2-4-3]Can't execute query");
			return null;
		}
		
		return zone;
	}
}
