// Stand-in for the game server that hosts the plug-in; it is not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from its plugin.yml and enables it, then takes console lines:
 * join NAME WORLD X Y Z, op NAME, move NAME WORLD X Y Z, look NAME X Y Z, cmd NAME /COMMAND ARGS..., stop.
 * The name CONSOLE in cmd stands for the server console.
 */
public class StandInServer {
    private static final Logger log = Logger.getLogger("Minecraft");
    private final Server server = new Server();
    private final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;
    private final CommandSender console = new CommandSender() {
        public boolean isOp() {
            return true;
        }

        public Server getServer() {
            return server;
        }

        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
        }
    };

    @SuppressWarnings("unchecked")
    public StandInServer(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(server, new File(pluginsFolder, (String) description.get("name")));
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            log.log(Level.SEVERE, "Error occurred while enabling " + description.get("name"), t);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInServer host = new StandInServer(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && host.console(line)) {
        }
        host.stop();
        System.exit(0);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Handles one console line; answers false on stop. */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "join":
                    // Joining fires no event here, where the game server raises a player-join
                    // event for listeners.
                    server.addPlayer(new Player(server, words[1], location(words)));
                    break;
                case "op":
                    server.getPlayer(words[1]).setOp(true);
                    break;
                case "move":
                    // The player moves before the event fires and nothing a listener does undoes
                    // it, unlike Bukkit's cancellable PlayerMoveEvent.
                    server.getPlayer(words[1]).teleport(location(words));
                    server.getPluginManager().callEvent(new PlayerMoveEvent(server.getPlayer(words[1])));
                    break;
                case "look":
                    server.getPlayer(words[1]).lookAt(new Block(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])));
                    break;
                case "cmd":
                    command(words[1].equals("CONSOLE") ? console : server.getPlayer(words[1]), words[2].replaceFirst("^/", ""), Arrays.copyOfRange(words, 3, words.length));
                    break;
                default:
                    System.out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("Can't do: " + line);
        }
        return true;
    }

    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }

    private static Location location(String[] words) {
        return new Location(new World(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    /** A false answer sends the command's usage from plugin.yml; a disabled plug-in takes no command. */
    private void command(CommandSender sender, String label, String[] args) {
        Map<String, Object> command = commands.get(label);
        if (command == null || !plugin.isEnabled()) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            if (!plugin.onCommand(sender, new Command(), label, args)) {
                // The usage goes out as one message; Bukkit splits it at line breaks and sends
                // each line.
                sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
            }
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            log.log(Level.SEVERE, "Command /" + label + " failed", t);
        }
    }
}
