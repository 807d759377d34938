/*
 * Integration tests that start FrontierGuard in a StandInServer, drive it with console lines and
 * check three things: what players are told, what the Minecraft logger records and what the zones
 * table of a live MySQL database holds. setUp empties that table and captures the log and standard
 * output, where player messages and health changes appear. tearDown disables the plug-in and
 * restores both. Tests that sleep wait out real timer ticks.
 */
package SelvoVik;

import static org.junit.Assert.*;

import SelvoVik.sql.SQLConfigLoader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.StandInServer;

/**
 * Runs the plug-in on the stand-in server against the database named by -Ddb_server, -Ddb_name,
 * -Ddb_user and -Ddb_password (defaults: those .ci/run creates).
 */
public class FrontierGuardTest {
    /**
     * Order: server, database, user, password; start writes the same four into config.yml, so the
     * plug-in and the test's own SQL reach one database.
     */
    static final String[] DB = {System.getProperty("db_server", "localhost"), System.getProperty("db_name", "frontierguard"),
        System.getProperty("db_user", "frontierguard"), System.getProperty("db_password", "frontierguard")};
    static final String USAGE = "/fg new | p1 | p2 | name NAME";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * StringBuffer is synchronized, so a message logged from a timer thread can't tear a read on
     * the test thread.
     */
    private final StringBuffer log = new StringBuffer();
    /**
     * Keeps only the raw message, without level or filled-in parameters; flush and close have
     * nothing to release.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord record) {
            log.append(record.getMessage()).append('\n');
        }
        public void flush() {
        }
        public void close() {
        }
    };
    private PrintStream stdout;
    private StandInServer host;

    @Before
    public void setUp() throws Exception {
        // TRUNCATE also resets MySQL's auto-increment, so the first zone inserted in a test gets
        // ID 1, as zoneStoreRunsItsSql expects.
        sql("TRUNCATE zones");
        Logger.getLogger("Minecraft").addHandler(handler);
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        // Disabling the plug-in ends its Timer threads, as stopSavesConfig checks, so no damage
        // tick from one test prints into the next.
        if (host != null) {
            host.stop();
        }
        System.setOut(stdout);
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://" + DB[0] + "/" + DB[1], DB[2], DB[3]);
    }

    static void sql(String update) throws Exception {
        try (Connection c = connect()) {
            c.createStatement().executeUpdate(update);
        }
    }

    private File config() {
        // StandInServer names the data folder after plugin.yml's name, so this path needs that
        // name to be FrontierGuard.
        return new File(folder.getRoot(), "FrontierGuard/config.yml");
    }

    /**
     * With withConfig false an existing config.yml stays, so a second start sees what the first
     * wrote; console lines run only once the plug-in is enabled.
     */
    private FrontierGuard start(boolean withConfig, String... lines) throws Exception {
        if (withConfig) {
            config().getParentFile().mkdirs();
            Files.writeString(config().toPath(), "db_server: " + DB[0] + "\ndb_name: " + DB[1] + "\ndb_user: " + DB[2] + "\ndb_password: " + DB[3] + "\n");
        }
        host = new StandInServer(getClass().getClassLoader(), folder.getRoot());
        run(lines);
        return (FrontierGuard) host.getPlugin();
    }

    private void run(String... lines) {
        for (String line : lines) {
            host.console(line);
        }
    }

    private String out() {
        return out.toString();
    }

    private int count(String text) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts, and
        // Pattern.quote keeps [Al] literal; output "ab ab" with text "ab" splits into three
        // pieces, giving 2.
        return out().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private void zone(String name) throws Exception {
        // Every zone made here spans X and Z 0 to 10 and Y 60 to 70, with the first corner at the
        // high X and Z; (5,64,5) is inside, (50,64,5) is outside, and the edge point (0,70,10)
        // counts as inside.
        sql("INSERT INTO zones (x1,y1,z1,x2,y2,z2,name,world) VALUES (10,60,10,0,70,0,'" + name + "','world')");
    }

    @Test
    public void startLoadsStoredZonesAndGuards() throws Exception {
        zone("a");
        zone("b");
        // Zones load in ID order, so index 1 is b; joining raises no event, so Bo's warning comes
        // from the move line.
        FrontierGuard plugin = start(true, "join Bo world 50 64 5", "move Bo world 50 64 5");
        assertTrue(log.toString(), log.toString().contains("2 zones loaded"));
        assertEquals("b", plugin.getZones().get(1).getName());
        assertEquals(10, plugin.getZones().get(1).getX1());
        assertTrue(out().contains("[Bo] [FrontierGuard]: Fall back"));
    }

    @Test
    public void firstStartWritesDefaultsAndStops() throws Exception {
        start(false);
        String written = Files.readString(config().toPath());
        for (String key : new String[] {"db_server: localhost", "db_name: default_db", "db_user: default_user", "db_password: default_password"}) {
            assertTrue(written, written.contains(key));
        }
        assertTrue(log.toString().contains("Configuration file haven't any settings for SQL. Plugin stoped."));
        assertFalse(log.toString().contains("zones loaded"));
        // tearDown stops only the latest host, so the first is stopped before starting again.
        host.stop();
        start(false); // the defaults reach no database: logged, and the plug-in still starts
        assertTrue(log.toString(), log.toString().contains("0 zones loaded"));
    }

    @Test
    public void stopSavesConfig() throws Exception {
        start(true);
        config().delete();
        host.stop();
        assertTrue(Files.readString(config().toPath()).contains("db_name: " + DB[1]));
        // java.util.Timer names its threads Timer-N; the pause gives the plug-in's timers time to
        // end.
        Thread.sleep(100);
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")));
    }

    @Test
    public void opBuildsAndActivatesZone() throws Exception {
        // look sets what getTargetBlock returns, so p1 and p2 take (1,60,2) and (11,70,12), and
        // activate stores them in that order with the name and world.
        FrontierGuard plugin = start(true, "join Al world 0 64 0", "op Al", "cmd Al /fg new", "look Al 1 60 2", "cmd Al /fg p1",
            "look Al 11 70 12", "cmd Al /fg p2", "cmd Al /fg name base", "cmd Al /fg activate");
        for (String said : new String[] {"Start creating sea", "First corner set", "Second corner set", "Name set", "Zone activating. Enjoy."}) {
            assertTrue(out(), out().contains("[Al] " + said));
        }
        assertEquals(1, plugin.getZones().size());
        try (Connection c = connect()) {
            ResultSet row = c.createStatement().executeQuery("SELECT x1,y1,z1,x2,y2,z2,name,world FROM zones");
            assertTrue(row.next());
            assertEquals("1 60 2 11 70 12 base world", row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3) + " " + row.getInt(4) + " "
                + row.getInt(5) + " " + row.getInt(6) + " " + row.getString(7) + " " + row.getString(8));
        }
    }

    @Test
    public void unnamedZoneIsNamedAfterLastId() throws Exception {
        // The highest stored ID is 7, so the unnamed zone is called 8; the stored zone loads
        // first, at index 0.
        sql("INSERT INTO zones (ID,x1,y1,z1,x2,y2,z2,name,world) VALUES (7,0,0,0,1,1,1,'a','world')");
        FrontierGuard plugin = start(true, "join Al world 0 64 0", "op Al", "cmd Al /fg new", "cmd Al /fg activate");
        assertEquals("8", plugin.getZones().get(1).getName());
    }

    @Test
    public void listShowsEachZoneForTheOp() throws Exception {
        zone("a");
        sql("INSERT INTO zones (x1,y1,z1,x2,y2,z2,name,world) VALUES (100,0,100,90,9,90,'b','nether')");
        start(true, "join Al world 5 64 5", "op Al", "cmd Al /fg list", "cmd CONSOLE /fg list");
        assertTrue(out(), out().contains("[Al] a: \u00a7aINSIDE\u00a75 In world: world"));
        assertTrue(out().contains("[Al] b: \u00a7cOUTSIDE\u00a75 In world: nether"));
        assertTrue(out().contains("[Al] \u00a7f X1: 100 Y1: 0 Z1: 100 X2: 90 Y2: 9 Z2: 90"));
        assertTrue(out().contains("[CONSOLE] a: \u00a7cOUTSIDE"));
    }

    @Test
    public void refusalsAndUsage() throws Exception {
        start(true, "join Al world 0 64 0", "join Bo world 0 64 0", "op Al", "cmd Bo /fg list");
        assertTrue(out().contains("[Bo] This can do only OPs\n[Bo] Sheet happend\n"));
        run("cmd Al /fg");
        assertTrue(out().contains("[Al] Wrong command format\n[Al] " + USAGE));
        run("cmd Al /fg xyz");
        assertTrue(out().contains("[Al] Wrong argument\n[Al] " + USAGE));
        run("look Al 1 2 3", "cmd Al /fg p1", "cmd CONSOLE /fg new"); // no zone started; no player
        // One from /fg xyz, one from /fg p1 before any /fg new.
        assertEquals(2, count("[Al] Wrong argument"));
        assertTrue(out().contains("[CONSOLE] Wrong argument"));
        run("cmd Al /fg new", "cmd Al /fg name");
        assertTrue(out().contains("[Al] Start creating sea\n[Al] " + USAGE));
        assertEquals(4, count("[Al] " + USAGE));
    }

    @Test
    public void movementWarnsOnceAndWelcomesBack() throws Exception {
        zone("a");
        start(true, "join Bo world 5 64 5", "move Bo world 50 64 5", "move Bo world 60 64 5");
        assertEquals(1, count("[Bo] [FrontierGuard]: Fall back"));
        run("move Bo world 0 70 10");
        assertTrue(out().contains("[Bo] [FrontierGuard]: Ok, and stay here"));
        // The same coordinates in another world are outside, so Bo, who was back inside, is warned
        // again.
        run("move Bo nether 5 64 5");
        assertEquals(2, count("[Bo] [FrontierGuard]: Fall back"));
    }

    @Test
    public void movementWithoutZonesIsIgnored() throws Exception {
        FrontierGuard plugin = start(true, "join Bo world 5 64 5", "move Bo world 50 64 5");
        assertEquals("", out());
        assertFalse(plugin.isIntruder("Bo"));
    }

    @Test
    public void tickDamagesOnlineIntruders() throws Exception {
        zone("a");
        start(true, "join Al world 5 64 5", "join Bo world 5 64 5", "move Bo world 50 64 5", "move Al world 6 64 6");
        // Within 1.3 s at least one tick at the default period hits Bo for 1, from 20 to 19; Al,
        // inside, takes nothing.
        Thread.sleep(1300);
        assertTrue(out(), out().contains("[Bo] health 19"));
        assertFalse(out().contains("[Al] health"));
    }

    @Test
    public void damageSetsTheTickDamage() throws Exception {
        zone("a");
        start(true, "join Al world 5 64 5", "op Al", "cmd Al /fg damage 3", "move Al world 50 64 5");
        assertTrue(out().contains("[Al] Damage set"));
        Thread.sleep(1300);
        assertTrue(out(), out().contains("[Al] health 17"));
    }

    @Test
    public void delaySetsTheTickPeriod() throws Exception {
        zone("a");
        // From the delay command on, no hit by about 1.5 s and one by about 2.5 s fit ticks two
        // seconds apart.
        start(true, "join Al world 5 64 5", "op Al", "cmd Al /fg delay 2");
        assertTrue(out().contains("[Al] Delay set"));
        Thread.sleep(300); // a first tick that fired as the delay changed ends unseen
        run("move Al world 50 64 5");
        Thread.sleep(1200);
        assertFalse(out(), out().contains("[Al] health"));
        Thread.sleep(1000);
        assertEquals(1, count("[Al] health"));
    }

    @Test
    public void intruderListIgnoresCaseAndRemovesEveryMatch() throws Exception {
        FrontierGuard plugin = start(true);
        // addIntruder skips a name already held in any case; the raw add of STEVE makes a second
        // entry, so removeIntruder must drop every case-insensitive match.
        plugin.addIntruder("Steve");
        plugin.addIntruder("steve");
        assertEquals(1, plugin.getIntruders().size());
        assertTrue(plugin.isIntruder("STEVE"));
        plugin.getIntruders().add("STEVE");
        plugin.removeIntruder("steve");
        assertFalse(plugin.isIntruder("steve"));
        assertTrue(plugin.getIntruders().isEmpty());
    }

    @Test
    public void zoneStoreRunsItsSql() throws Exception {
        FrontierGuard.log = Logger.getLogger("Minecraft");
        SQLConfigLoader store = new SQLConfigLoader(DB[0], DB[1], DB[2], DB[3]);
        assertEquals(0, store.getLastID());
        FrontierGuardZone zone = new FrontierGuardZone();
        zone.setWorld("world");
        for (String name : new String[] {"a", "b"}) {
            zone.setName(name);
            store.create(zone);
        }
        assertEquals(2, store.getCount());
        assertEquals(2, store.getLastID());
        // Corner setters take x, y, z, then the zone ID, as loading zone 2 shows.
        store.updateFirstCorner(1, 2, 3, 2);
        store.updateSecondCorner(4, 5, 6, 2);
        FrontierGuardZone loaded = store.load(2);
        assertEquals("b world 1 2 3 4 5 6", loaded.getName() + " " + loaded.getWorld() + " " + loaded.getX1() + " " + loaded.getY1() + " "
            + loaded.getZ1() + " " + loaded.getX2() + " " + loaded.getY2() + " " + loaded.getZ2());
        assertEquals("a", store.load(1).getName());
        assertNull(store.load(3));
    }
}
