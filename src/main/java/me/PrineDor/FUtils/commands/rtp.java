/*
 * Random teleport for players, reached two ways: the /rtp command (permission-gated, with a
 * per-player cooldown) or stepping onto a block whose type id equals the configured
 * rtp.teleportBlock. Both paths call rteleport, which asks findRandomLocation for a spot inside a
 * square of the configured radius around x=0, z=0, then teleports the player and plays effects.
 * The command path adds the player to a shared synchronized list and starts a Countdown thread
 * that sleeps for the cooldown and then removes the player again. Config values are read when the
 * instance is built, so Main.plugin must already be set by then.
 */
package me.PrineDor.FUtils.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import me.PrineDor.FUtils.Main;
import me.PrineDor.FUtils.Permissions;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class rtp  implements CommandExecutor,Listener {
    public static final Logger logger = Logger.getLogger("Minecraft");

	public boolean isBlockNotAirAt(Location block)
	{
		// 0 = air, 10 = lava
		if (block.getBlock().getTypeId() == 0 || block.getBlock().getTypeId() == 10 ) {
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Synchronized because Countdown threads remove entries while the server thread checks and
	 * adds them.
	 */
	private List<Player> cooldowns = Collections.synchronizedList(new ArrayList<>());


	Countdown countdown = new Countdown();

	/**
	 * Read once at construction, so later config changes only take effect on a new instance.
	 */
	int coolTime = Main.plugin.getConfig().getInt("rtp.cooldown");
	/**
	 * For example, a cooldown of 30 gives 30000 ms for Thread.sleep.
	 */
	int coolTimeMs = coolTime * 1000;

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		final Player player = e.getPlayer();
		int tb = Main.plugin.getConfig().getInt("rtp.teleportBlock");

		// Cloned so that the subtract below does not move the player's own location.
		final Location pLoc = player.getLocation().clone(); //player position
		pLoc.subtract(0D, 1D, 0D); // set loc one block under the player
		int bId = pLoc.getBlock().getTypeId(); //get the id of block under the player
		logger.fine("You are walking over " + bId + " at " + pLoc);
		// This path fires on every move event over the block and never consults the cooldown list.
		if (bId == tb) {
			rteleport(player);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender.hasPermission(new Permissions().performRtp)) {
			// cooldown 
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only players can use this command.");
				return true;
			}
			Player player = (Player) sender;
			String msgR = "ID: " + Main.plugin.getConfig().getInt("rtp.teleportBlock");
			player.sendMessage(msgR);
			// Holders of the bypass permission skip the wait and fall through to the teleport
			// branch.
			if (cooldowns.contains(player) && !sender.hasPermission(new Permissions().bypassrtp)) {
				// no time pass yet 
				player.sendMessage(ChatColor.DARK_PURPLE + "You have to wait " + ChatColor.GREEN + coolTime + ChatColor.DARK_PURPLE + " seconds before using rtp again.");

			}else{
				// time passed :) 
				rteleport(player);
				cooldowns.add(player);

				// Start the count down, one per player
				countdown = new Countdown();
				countdown.setList(cooldowns);
				countdown.setPlayer(player);
				// A separate thread does the waiting so the server thread is not blocked for the
				// cooldown.
				new Thread(countdown).start();

			}


		}return true;
	}

	private Location findRandomLocation(World world) {
		ArrayList<Integer> avoid = new ArrayList<Integer>();
		avoid.add(1); // Stone
		avoid.add(7); //bedrock (otherwise you quick fall in the void)
		avoid.add(8);
		avoid.add(9);
		avoid.add(10); // Lava
		avoid.add(11); // lava
		int ENTITY_Y = 1; // EntityLiving extra Y added to teleport to
		int radius = Main.plugin.getConfig().getInt("rtp.radius");
		int zmin = -1 * radius;
		int zmax = radius;
		int xmin = -1 * radius;
		int xmax = radius;
		// The 1L makes the span a long, so a large radius cannot overflow int; with radius 5 the
		// span is 11, Math.random()*11 truncates to 0..10, and adding -5 gives -5..5 inclusive.
		int randomX = (int) (Math.random() * (xmax - xmin + 1L)) + xmin;
		int randomZ = (int) (Math.random() * (zmax - zmin + 1L)) + zmin;
		int randomY = world.getHighestBlockYAt(randomX, randomZ) - 1;
		int id = world.getBlockTypeIdAt(randomX, randomY, randomZ);
		int tries = 0;
		// Rerolls x and z while the block is in avoid, giving up after 100 retries.
		while (avoid.contains(id)) {
			if (++tries > 100) {
				return null; // a world covered in those blocks would otherwise stall the server
			}
			randomX = (int) (Math.random() * (xmax - xmin + 1L)) + xmin;
			randomZ = (int) (Math.random() * (zmax - zmin + 1L)) + zmin;
			randomY = world.getHighestBlockYAt(randomX, randomZ) - 1;
			id = world.getBlockTypeIdAt(randomX, randomY, randomZ);
		}
		// Adding 0.5 centres the player on the block, and ENTITY_Y places them one above randomY.
		return new Location(world, randomX + (0.5), randomY + ENTITY_Y, randomZ + (0.5));
	}

	public void rteleport(Player player) {
		World world = player.getWorld();
		Location tploc = findRandomLocation(world);
		// Null means every retry landed on an avoided block.
		if (tploc == null) {
			player.sendMessage(ChatColor.RED + "No safe place to teleport to was found.");
			return;
		}

		player.teleport(tploc);
		world.strikeLightningEffect(tploc);

		world.playEffect(tploc, Effect.ENDER_SIGNAL, 0);
		world.playEffect(tploc, Effect.BLAZE_SHOOT, 0);
		player.sendMessage(ChatColor.BLUE + "You have been teleported to " + tploc.getBlockX() + ", " + tploc.getBlockY() + ", " + tploc.getBlockZ() + "!");
		logger.info(player.getName() + " has teleported to " + tploc.getBlockX() + ", " + tploc.getBlockY() + ", " + tploc.getBlockZ());
	}


	/**
	 * An inner class, so run reads coolTimeMs from the enclosing rtp instance.
	 */
	public class Countdown implements Runnable{
		public Player player = null;

		public List<Player> list = new ArrayList<>();

		public void setPlayer(Player player){
			this.player = player;
		}


		public void setList(List<Player> list) {
			this.list = list;
		}
		public List<Player> getList() {
			return this.list;
		}


		public void run(){
			try {
				Thread.sleep(coolTimeMs);
				list.remove(this.player);
			} catch (Exception e) {
			}
		}
	}
}
