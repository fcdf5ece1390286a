// Stand-in for the Bukkit server: it loads one plugin from its jar or classes folder, holds one
// world and the online players, fires events and runs command lines. Its main reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final World world = new World();
    public final Map<String, Player> players = new LinkedHashMap<>();
    /** The command lines that the console received and no plugin command took. */
    public final List<String> console = new ArrayList<>();
    public JavaPlugin plugin;
    private final Set<String> joined = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender consoleSender = new CommandSender() {
        public void sendMessage(String message) { System.out.println("[console] " + ChatColor.stripColor(message)); }

        public boolean hasPermission(Permission permission) { return true; }
    };

    /**
     * Each new server replaces the static one, whereas Bukkit.setServer throws once a server is
     * set.
     */
    public Server() { Bukkit.server = this; }

    public String getName() { return "StandIn"; }

    public String getVersion() { return "stand-in 1.0"; }

    public PluginManager getPluginManager() { return pluginManager; }

    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public CommandSender getConsoleSender() { return consoleSender; }

    /** Loads the plugin that plugin.yml names, with its data folder beside the jar, and enables it. */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, file, new File(file.getAbsoluteFile().getParentFile(), description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    /** A player joins, offline-style UUID unless given; the join message is then broadcast. */
    public Player join(String name, UUID uniqueId) {
        UUID id = uniqueId != null ? uniqueId : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // Played before is judged by the name having joined this server object, whereas Bukkit
        // judges it from the player's saved data.
        Player player = new Player(name, id, !joined.add(name), new Location(world, 0.5, world.getHighestBlockYAt(0, 0), 0.5));
        players.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) players.values().forEach(p -> p.sendMessage(event.getJoinMessage()));
        return player;
    }

    public void move(Player player, Location to) {
        // The location changes before the event fires and the event has no from or to, so it
        // cannot be cancelled, unlike Bukkit's PlayerMoveEvent, which fires first and can keep the
        // player in place.
        player.location = to;
        System.out.println(player.getName() + " moves to " + to);
        pluginManager.callEvent(new PlayerMoveEvent(player));
    }

    /** Runs a line through the plugin command of its first word, sending the usage when it answers false. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command != null) {
            try {
                if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage(command.getUsage().replace("<command>", words[0]));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (sender != consoleSender) {
            sender.sendMessage("Unknown command.");
        } else {
            console.add(line);
            System.out.println("console received: " + line);
            // stop only disables the plugin here, which also ends main's loop; in Bukkit, stop
            // shuts the whole server down.
            if (words[0].equals("stop")) disable();
        }
    }

    /** Loads the plugin jar named first, then reads console lines (see the README) until they end or stop. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[log] %5$s%n");
        Server server = new Server();
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; server.plugin != null && (line = in.readLine()) != null;) {
            String[] w = line.trim().split(" +");
            Player player = server.players.get(w[0].matches("join|op|perm|hold|move") && w.length > 1 ? w[1] : w[0]);
            try {
                switch (w[0]) {
                    case "join" -> server.join(w[1], w.length > 2 ? UUID.fromString(w[2]) : null);
                    case "op" -> player.op = true;
                    case "perm" -> player.permissions.add(w[2]);
                    case "hold" -> player.getInventory().setItemInHand(new ItemStack(Integer.parseInt(w[2])));
                    case "block" -> server.world.setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                    case "move" -> server.move(player, new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                    default -> {
                        if (player != null && w.length > 1 && w[1].startsWith("/")) server.dispatchCommand(player, line.trim().substring(w[0].length()).trim().substring(1));
                        else if (!line.isBlank()) server.dispatchCommand(server.consoleSender, line);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("cannot read the line \"" + line + "\": " + e);
            }
        }
        server.disable();
        System.exit(0);
    }
}
