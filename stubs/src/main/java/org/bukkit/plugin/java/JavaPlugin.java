// Stand-in for the Bukkit API: the base of a plugin, given its description, jar and data folder by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Holds a plugin's server, description, jar, config file and commands, all set by init, and loads,
 * saves and copies config.yml.
 */
public abstract class JavaPlugin implements CommandExecutor {
    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File configFile;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server once, before onEnable; each command runs on this plugin until it is given another executor. */
    public void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
        this.server = server;
        this.description = description;
        this.file = file;
        this.configFile = new File(dataFolder, "config.yml");
        description.getCommands().forEach((name, details) -> commands.put(name, new PluginCommand((String) details.get("usage"), this)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Server getServer() { return server; }

    public PluginDescriptionFile getDescription() { return description; }

    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    /**
     * Exact-name lookup in this stub, unlike Bukkit, which lowercases the name and also looks up
     * aliases and the plugin-prefixed name.
     */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public File getFile() { return file; }

    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            getLogger().severe("Could not save " + configFile + ": " + e);
        }
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save " + configFile + ": " + e);
        }
    }
}
