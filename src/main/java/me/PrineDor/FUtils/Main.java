/*
 * Runs a Bukkit plugin that registers permissions and commands when enabled, sends players who
 * step on a configured block to a random surface spot, sets join messages, and handles the shop,
 * player-shop, RTP-block and restart commands. The event handlers and onCommand share the plugin
 * config: setshop, setpshop and setrtp write keys that shop, pshop and onPlayerMove read back.
 * onEnable sets the static plugin field, and onPlayerMove reads config through it, so onEnable
 * must run first. The vanish toggle keeps its player list and its latest result in instance fields
 * that persist between calls.
 */
package me.PrineDor.FUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.PrineDor.FUtils.commands.fhelp;
import me.PrineDor.FUtils.commands.rtp;
import me.PrineDor.FUtils.commands.tag;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Static handle to the running instance, assigned in onEnable; onPlayerMove reads the config
	 * through it.
	 */
	public static Main plugin;
    public static FileConfiguration config;
    /**
     * Set in onEnable when the server version text contains spigot, compared case-insensitively.
     */
    public boolean isSpigot;
    /**
     * Set in onEnable from the path of the plugin's jar; frestart reads it to choose which notice
     * it sends.
     */
    public boolean isAMP;
    /**
     * Logs the plugin name from the plugin description when the server shuts the plugin down.
     */
    public void onDisable()
    {
        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = this.getLogger();
        
        logger.info(pdfFile.getName() + " Has been disabled.");
    }
    public void onEnable() 
    {
        // Registers this class as a listener so that onPlayerMove and onPlayerJoin receive events.
        getServer().getPluginManager().registerEvents(this, this); 
        plugin = this;
        PluginDescriptionFile pdfFile = this.getDescription();
        Logger logger = this.getLogger();
        PluginManager pm = getServer().getPluginManager();
       // Registers eight of the Permissions nodes with the server; each line builds a fresh
       // Permissions holder only to read one field from it.
       pm.addPermission(new Permissions().performRtp);
       pm.addPermission(new Permissions().performTps);
       pm.addPermission(new Permissions().performShop);
       pm.addPermission(new Permissions().performPshop);
       pm.addPermission(new Permissions().performSp);
       pm.addPermission(new Permissions().performSps);
       pm.addPermission(new Permissions().performTag);
       pm.addPermission(new Permissions().performRestart);
        // tag, rtp and fhelp get their own executors; the other labels handled in onCommand have
        // no executor set here, so Bukkit routes them to this plugin's onCommand.
        getCommand("tag").setExecutor(new tag());
        getCommand("rtp").setExecutor(new rtp());
        getCommand("fhelp").setExecutor(new fhelp());
        URL fPath = null;
        try {
			 // getFile is the plugin's jar, and the string form of its URL is searched for the
			 // deployment directory.
			 fPath = this.getFile().toURI().toURL();
			 // plugins deployed through AMP live under an .ampdata directory
			 if(fPath.toString().contains(".ampdata"))
			 {
				 isAMP = true;
			 }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        logger.info(pdfFile.getName() + " Has been enabled. " +ChatColor.GOLD+ChatColor.BOLD + "kestrelworks.example");
        logger.info(pdfFile.getName() + " Running AMP: "+isAMP+ChatColor.GOLD+ChatColor.BOLD + "kestrelworks.example");
        if(Bukkit.getVersion().toLowerCase().contains("spigot")){
        	logger.info("The server is running spigot.");
        	isSpigot = true;
        	reloadConfig();
        }
        
        FileConfiguration config = this.getConfig();
        // copyDefaults lets values from the bundled config.yml fill keys missing from the loaded
        // file, and saveDefaultConfig writes config.yml only when it does not exist yet.
        config.options().copyDefaults(true);
        this.saveDefaultConfig();
    }
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onPlayerMove( PlayerMoveEvent e)
    { 
    	// Runs on every movement event, so the config lookup and block check happen for each move.
    	Player player = e.getPlayer();
    	 int tb = plugin.getConfig().getInt("rtp.teleportBlock");
 		Location pLoc = player.getLocation().clone();
 		// The clone keeps the subtraction off the location object the player returned; one block
 		// down is the block underfoot, so feet at y 70 test the block at y 69.
 		pLoc.subtract(0, 1, 0);
 		int bId =	 pLoc.getBlock().getTypeId();
 		// The id is compared with the one that setrtp saved under rtp.teleportBlock.
 		if(bId == tb){
 			onBlockRtp(player);
 		}
    }
    
    /**
     * Picks a random column within -5000..5000 on both x and z, tests the block at its top, and
     * returns a spot one block above it, or null once too many columns have failed.
     */
    @SuppressWarnings("deprecation")
	private Location findRandomLocation(World world){
 		// block ids that are not safe to land on
 		ArrayList<Integer> avoid = new ArrayList<Integer>();
 		avoid.add(1);
 		avoid.add(7);
 		avoid.add(8);
 		avoid.add(9);
 		avoid.add(10);
 		avoid.add(11);
 		int zmin = -5000;
 		int zmax = 5000;
        int xmin = -5000;
        int xmax = 5000;
        // (xmax - xmin) + 1 is 10001, so the random factor spans [0, 10001); the cast floors it to
        // 0..10000, and adding xmin gives -5000..5000 inclusive.
        int randomX = (int)(Math.random() * ((xmax - xmin) + 1)) + xmin;
        int randomZ = (int)(Math.random() * ((zmax - zmin) + 1)) + zmin;
        // get block here
        int id;
        int randomY;
        // The block one below getHighestBlockYAt is tested; if that call returns 65, block 64 is
        // checked and the player lands at y 65.
        randomY = world.getHighestBlockYAt(randomX, randomZ)-1;
        id = world.getBlockTypeIdAt(randomX, randomY, randomZ);
        // Retries until a column's top block is not in the avoid list, and gives up after 100
        // columns so that a world covered in those blocks can't stall the server.
        int tries = 0;
        while(avoid.contains(id)){
     	   if(++tries > 100){
     		   return null;
     	   }
     	   randomX = (int)(Math.random() * ((xmax - xmin) + 1)) + xmin;
            randomZ = (int)(Math.random() * ((zmax - zmin) + 1)) + zmin;
            randomY = world.getHighestBlockYAt(randomX, randomZ)-1;
     	  
     	  id = world.getBlockTypeIdAt(randomX, randomY, randomZ);
        }
        // The .5 offsets put the player at the center of the block, so x 120 becomes 120.5, and y
        // + 1 stands them on the tested block.
        return new Location(world, randomX+.5, randomY+ 1, randomZ+.5);
 	}
 	@SuppressWarnings("deprecation")
	public void onBlockRtp(Player player){
 		World world = player.getWorld();
 		Location tploc = findRandomLocation(world);
         if(tploc == null){
        	 player.sendMessage(ChatColor.RED + "No safe place to teleport to was found.");
        	 return;
         }
         player.teleport(tploc);
         // strikeLightningEffect shows lightning only, with no damage or fire.
         world.strikeLightningEffect(tploc);
         world.playEffect(tploc, Effect.ENDER_SIGNAL, 0);
         world.playEffect(tploc, Effect.BLAZE_SHOOT, 0);
         player.sendMessage (ChatColor.BLUE+"You have been teleported to " + tploc.getBlockX() + ", "+ tploc.getBlockY() + ", "+ tploc.getBlockZ() + "!");
 	}
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {

    	// Two fixed UUIDs get a custom join message only when the server name matches or
    	// easteregg1 is true in the config; otherwise their default join message stays.
    	String specialUUID = "00000000-0000-4000-8000-000000000001";
    	String specialUUID2 = "00000000-0000-4000-8000-000000000002";
        Player player = e.getPlayer();
       String displayName = player.getDisplayName();
       String uuid = player.getUniqueId().toString();
        if (uuid.equals(specialUUID) || uuid.equals(specialUUID2)){
        	String sn = Bukkit.getServer().getName();
        	if(sn.equalsIgnoreCase("Kestrel") || sn.equalsIgnoreCase("KestrelWorks") || getConfig().getBoolean("easteregg1")){
            e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', "&6&9Nova &9has joined the server."));// send to all
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Welcome back &9Mira" + "&6."));
        	}
        }
        else if (!player.hasPlayedBefore())
        {	
        	// firstJoin and welcomeBack are config strings in which %p becomes the display name
        	// and & codes become colors.
        	e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("firstJoin").replace("%p", displayName)));
        }
        else if (player.hasPlayedBefore())
            e.setJoinMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("welcomeBack").replace("%p", displayName) ));
    }
    /**
     * frestart sends this line to the console as one command; the text after stop is part of that
     * command line.
     */
    public String restartCmd = "stop Server is restarting be back in 3 minutes.";
	/**
	 * Chooses the branch by the typed label, ignoring case. It always returns true, so Bukkit
	 * never prints usage text, even when a permission check fails and nothing is sent.
	 */
	@Override
 	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) { 
 		
 		// The console and command blocks have no position, so of these commands only frestart
 		// runs for them.
 		if (!(sender instanceof Player) && !commandLabel.equalsIgnoreCase("frestart")) {
 			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
 			return true;
 		}
 		// player is null only for a non-player running frestart, and that branch uses sender
 		// alone.
 		Player player = sender instanceof Player ? (Player) sender : null;
 		
 		if (commandLabel.equalsIgnoreCase("setshop"))
 		{
 			if(sender.hasPermission(new Permissions().performSp))
 			{
 				// Stores block coordinates only, without world or facing; shop later uses them in
 				// the teleporting player's current world.
 				getConfig().set("shop.x", player.getLocation().getBlockX());
 				getConfig().set("shop.y", player.getLocation().getBlockY());
 				getConfig().set("shop.z", player.getLocation().getBlockZ());
 				// saveConfig writes the file to disk, so the position survives a restart.
 				saveConfig();
 				player.sendMessage(ChatColor.DARK_PURPLE + "You have set the shop position at" + player.getLocation().getBlockX() + "x, " + player.getLocation().getBlockY() + "y, " + player.getLocation().getBlockZ()+"z! ");
 			}
 			
 	     }
 		else if (commandLabel.equalsIgnoreCase("shop"))
 		{
 			if(sender.hasPermission(new Permissions().performShop))
 			{
 				int x = getConfig().getInt("shop.x");
 	 		    int y = getConfig().getInt("shop.y");
 	 		    int z = getConfig().getInt("shop.z");
 				player.sendMessage(ChatColor.DARK_PURPLE+"You have been teleported to the shop");
 				 // Integer coordinates land on the block's corner, not its center, unlike the .5
 				 // offsets used by the random teleport.
 				 player.teleport(new Location(player.getWorld(), x, y , z));
 			}
 			
 	     }
 		else if (commandLabel.equalsIgnoreCase("setpshop"))
 		{
 			if(sender.hasPermission(new Permissions().performSps))
 			{
 				// Works like setshop, but under the pshop keys that the pshop branch reads back.
 				getConfig().set("pshop.x", player.getLocation().getBlockX());
 				getConfig().set("pshop.y", player.getLocation().getBlockY());
 				getConfig().set("pshop.z", player.getLocation().getBlockZ());
 				saveConfig();
 				player.sendMessage(ChatColor.DARK_PURPLE + "You have set the shop position at" + player.getLocation().getBlockX() + "x, " + player.getLocation().getBlockY() + "y, " + player.getLocation().getBlockZ()+"z! ");
 			}
 			
 	     }
 		else if (commandLabel.equalsIgnoreCase("setrtp"))
 		{
 			if(sender.hasPermission(new Permissions().performSrtp))
 			{
 					@SuppressWarnings("deprecation")
 					int bId = player.getInventory().getItemInHand().getTypeId();
 					String bName = player.getInventory().getItemInHand().getData().toString(); // get the name
 				// onPlayerMove compares this stored id with the block under each moving player.
 				getConfig().set("rtp.teleportBlock", player.getInventory().getItemInHand().getTypeId());
 				saveConfig();
 				player.sendMessage(ChatColor.DARK_PURPLE + "You have set the RTP Block to " + bName + " (" + bId+") ! ");
 			}
 			
 	     }
 		else if (commandLabel.equalsIgnoreCase("pshop"))
 		{
 			if(sender.hasPermission(new Permissions().performPshop))
 			{
 				int px = getConfig().getInt("pshop.x");
 	 		    int py = getConfig().getInt("pshop.y");
 	 		    int pz = getConfig().getInt("pshop.z");
 				player.sendMessage(ChatColor.DARK_PURPLE+"You have been teleported to the player  shop");
 				 player.teleport(new Location(player.getWorld(), px, py , pz));
 			}
 			
 	     }
 		else if (commandLabel.equalsIgnoreCase("vanish")){
 			// Only a notice is sent in this branch.
 			if(sender.hasPermission(new Permissions().performVanish)){
 				if(sender instanceof Player){
 					player.sendMessage(ChatColor.DARK_PURPLE+"This command has been disabled until the next update of fUtils!");
 				}
 			}
 		}
 	     
 		else if(commandLabel.equalsIgnoreCase("frestart")){
 			// Both paths dispatch save-all before restartCmd, so worlds are saved before the stop
 			// command runs; only the notice sent first differs.
 			if(sender.hasPermission(new Permissions().performRestart)){
 				if(isAMP != true){
 					
 					sender.sendMessage("This server is not running AMP.");
 					sender.sendMessage("Using start sh/bat file to reboot.");
 					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "save-all");
 	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), restartCmd);
 				}
 				else{
 					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "save-all");
 		Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), restartCmd);
 				}
 				}
 		}
 		return true;
 		}
 
/**
 * Creates configFile from a resource in the jar when the file is absent: the resource becomes the
 * defaults, copyDefaults copies them in, and the result is saved. When the file already exists, it
 * is loaded into a local and nothing is written.
 */
public void reloadDefConfig(File configFile, String fileInJar) {
	Logger log = getLogger();
	String logName= "fLog: ";
	FileConfiguration daConfig = YamlConfiguration.loadConfiguration(configFile);	
	if (!configFile.exists()) {
		log.info(logName+"Creating default \""+fileInJar+"\".");
		InputStream defConfigStream = getResource(fileInJar);
		// A null stream means the jar holds no such resource, so a warning is logged and no file
		// is created.
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			daConfig.setDefaults(defConfig);
			daConfig.options().copyDefaults(true);
			try {
				daConfig.save(configFile);
				log.info(logName + "Default config file \""+fileInJar+"\" wrote.");
			} catch (IOException ex) {
				log.severe(logName+"Could not write config file: "+fileInJar);
			}
		} else {
			log.warning(logName+"Could not find default \""+fileInJar+"\" file.");
		}
	}
}
/**
 * Players currently vanished; vanish adds or removes each one.
 */
public List<Player> vanish = new ArrayList<Player>();
/**
 * vanished, vanishBroadcast and vanishReply hold the outcome of the latest vanish call and are
 * overwritten on each call.
 */
public Boolean vanished = null;
public String vanishBroadcast = null;
public String vanishReply = null;
/**
 * Toggles vanish. Going hidden hides the player from online players without vBypass and broadcasts
 * a leave line; coming back shows them to all and broadcasts the welcomeBack text.
 */
@SuppressWarnings("deprecation")
public void vanish(Player player){
		
		if (vanish.contains(player)){
			vanishBroadcast = ChatColor.translateAlternateColorCodes('&', getConfig().getString("welcomeBack").replace("%p", player.getDisplayName()));
			vanishReply = ChatColor.RED + "You have unvanished!";
	        vanish.remove(player);
	        vanished = false;
	    } 
		else if (!vanish.contains(player)){
	    	vanishBroadcast = ChatColor.YELLOW + player.getDisplayName() + ChatColor.YELLOW + " left the game.";
	        vanishReply = ChatColor.RED + "You have vanished!";
	        vanish.add(player);
	        vanished = true;
	     
	    }
		// Every online player, the toggling one included, gets the broadcast; holders of vBypass
		// still see the player while vanished.
		for (Player allPlayers : getServer().getOnlinePlayers()) {

	        if(vanished && !allPlayers.hasPermission(new Permissions().vBypass)){
	            allPlayers.hidePlayer(player);
	        }
	        else if(!vanished) {
	        allPlayers.showPlayer(player);
	        }
	        allPlayers.sendMessage(vanishBroadcast);
	}
	// vanishReply already holds the message for the new state.
	if(vanished){
		player.sendMessage(vanishReply);
	}
	else if (!vanished) {
		player.sendMessage(vanishReply);
	}	
	
}
}
