/*
 * Drives the built plugin end to end through the test Server, checking what it does by the
 * messages each Player keeps, player locations, the lines left in server.console and the
 * config.yml written to disk. Every load links a fresh temporary folder to target/classes, so
 * plugin.yml and the main class come from the build output and the data folder lands beside the
 * link. Tests join players, set blocks, move players and run command lines, and some change values
 * through plugin.getConfig() and expect the next command or move to use them. A test may call load
 * again to get a new Server, plugin and Steve.
 */
package me.PrineDor.FUtils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the built plugin (target/classes with plugin.yml) in the stand-in server, as a server loads it. */
public class MainTest {
	/**
	 * JUnit makes and deletes a fresh folder for each test, so no test sees a config.yml written
	 * by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Each load call replaces all four fields, so after a second load they refer only to the new
	 * server, plugin, player and config file.
	 */
	Server server;
	Main plugin;
	Player steve;
	File config;

	void load(String folder) throws Exception {
		// The target is made absolute because a relative link target is read from the link's own
		// folder, not from the working directory; createSymbolicLink fails on a file system that
		// does not allow links.
		Path jar = Files.createSymbolicLink(tmp.newFolder(folder).toPath().resolve("plugin"), Paths.get("target/classes").toAbsolutePath());
		server = new Server();
		plugin = (Main) server.load(jar.toFile());
		// Server names the data folder after plugin.yml's name, so this path holds only while that
		// name is FUtils.
		config = jar.resolveSibling("FUtils/config.yml").toFile();
		// Steve joins at once, so every test starts with his first-join greeting already sent;
		// null lets Server derive his UUID from the name.
		steve = server.join("Steve", null);
	}

	@Before
	public void setUp() throws Exception {
		load("plain");
	}

	void run(Player player, String line) {
		server.dispatchCommand(player, line);
	}

	/**
	 * Throws if the player has received no message yet.
	 */
	String last(Player player) {
		return player.messages.get(player.messages.size() - 1);
	}

	/**
	 * Block coordinates are floored, so x 10.5 gives 10 and z -3.2 gives -4.
	 */
	String at(Player player) {
		return player.getLocation().getBlockX() + ", " + player.getLocation().getBlockY() + ", " + player.getLocation().getBlockZ();
	}

	/** What a console line gets back from the plugin; the sender has every permission. */
	List<String> fromConsole(String line) {
		List<String> told = new ArrayList<>();
		// A separate sender rather than the server's console sender, so a line no plugin command
		// takes gets "Unknown command." instead of landing in server.console.
		server.dispatchCommand(new CommandSender() {
			public void sendMessage(String message) { told.add(message); }
			public boolean hasPermission(org.bukkit.permissions.Permission permission) { return true; }
		}, line);
		return told;
	}

	FileConfiguration saved() {
		return YamlConfiguration.loadConfiguration(config);
	}

	@Test
	public void enableRegistersWritesConfigAndLogs() throws Exception {
		// A fresh load must already have written config.yml with the default 19.
		assertEquals(19, saved().getInt("rtp.teleportBlock"));
		// Expects addPermission to refuse a second copy of performRestart, which shows that
		// enabling registered it.
		assertThrows(IllegalArgumentException.class, () -> server.getPluginManager().addPermission(new Permissions().performRestart));
		List<String> log = new ArrayList<>();
		Logger logger = plugin.getLogger();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { log.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		// The handler sits on the first plugin's logger yet must catch the second plugin's enable
		// and disable, so the test relies on both plugins sharing one logger.
		logger.addHandler(handler);
		load("again");
		// Through the console sender, stop makes Server call the plugin's onDisable, which gives
		// the third logged message.
		server.dispatchCommand(server.getConsoleSender(), "stop");
		logger.removeHandler(handler);
		// startsWith lets the first two lines carry more text after the checked part.
		assertTrue(log.get(0).startsWith("FUtils Has been enabled."));
		assertTrue(log.get(1).startsWith("FUtils Running AMP: false"));
		assertEquals("FUtils Has been disabled.", log.get(2));
	}

	@Test
	public void setshopThenShop() {
		steve.op = true;
		// 10.5, 70, -3.2 floors to block 10, 70, -4, which shop must restore and config.yml must
		// keep as shop.z.
		steve.location = new Location(server.world, 10.5, 70, -3.2);
		run(steve, "setshop");
		steve.location = new Location(server.world, 0, 64, 0);
		run(steve, "shop");
		assertEquals("10, 70, -4", at(steve));
		assertEquals(-4, saved().getInt("shop.z"));
		// These would be the usage lines that Server sends when an executor returns false, so both
		// commands must report success.
		assertFalse(steve.messages.contains("/setshop"));
		assertFalse(steve.messages.contains("/shop"));
		assertEquals(List.of(ChatColor.RED + "Only players can use this command."), fromConsole("setshop"));
	}

	@Test
	public void setpshopThenPshop() {
		steve.op = true;
		steve.location = new Location(server.world, -7, 65, 2);
		run(steve, "setpshop");
		steve.location = new Location(server.world, 0, 64, 0);
		run(steve, "pshop");
		assertEquals("-7, 65, 2", at(steve));
		assertEquals(-7, saved().getInt("pshop.x"));
		// setpshop must write only under pshop, leaving shop unset.
		assertNull(saved().get("shop"));
	}

	@Test
	public void setrtpStoresTheHeldItem() {
		steve.op = true;
		// Any id other than the default 19 would do; reading 41 back proves setrtp took the item
		// in hand.
		steve.getInventory().setItemInHand(new ItemStack(41));
		run(steve, "setrtp");
		assertEquals(41, saved().getInt("rtp.teleportBlock"));
	}

	/**
	 * The timeout bounds the random teleport searches below, so a search that never ends fails the
	 * test instead of hanging it.
	 */
	@Test(timeout = 10000)
	public void onlyTheTeleportBlockTeleports() {
		// Plain ground, id 2 below y 64, must not teleport.
		server.move(steve, new Location(server.world, 1.5, 64, 1.5));
		assertEquals("1, 64, 1", at(steve));
		// Putting the default teleport block 19 right under the destination is what must trigger
		// the random teleport.
		server.world.setBlock(30, 63, 30, 19);
		server.move(steve, new Location(server.world, 30.5, 64, 30.5));
		assertTrue(Math.abs(steve.getLocation().getBlockX()) <= 5000 && Math.abs(steve.getLocation().getBlockZ()) <= 5000);
		assertEquals(ChatColor.BLUE + "You have been teleported to " + at(steve) + "!", last(steve));
		// Every block below 64 is id 9 and everything above is empty; once 9 is the teleport block
		// the move starts a search, and no spot may be judged safe.
		World sea = new World() {
			public int getBlockTypeIdAt(int x, int y, int z) { return y < 64 ? 9 : 0; }
		};
		plugin.getConfig().set("rtp.teleportBlock", 9);
		server.move(steve, new Location(sea, 0.5, 64, 0.5));
		assertEquals(ChatColor.RED + "No safe place to teleport to was found.", last(steve));
	}

	@Test
	public void rtpThenCooldownUnlessBypassed() {
		// Only futils.rtp at first, so the second rtp must hit the cooldown, and the third, once
		// bypass is added, must not.
		steve.permissions.add("futils.rtp");
		run(steve, "rtp");
		Location first = steve.getLocation();
		assertTrue(Math.abs(first.getBlockX()) <= 1000 && Math.abs(first.getBlockZ()) <= 1000);
		run(steve, "rtp");
		// Same object, not just the same coordinates: a refused rtp must not teleport at all.
		assertSame(first, steve.getLocation());
		// Right after the first rtp the wait shown is still the full default of 60.
		assertTrue(last(steve).startsWith(ChatColor.DARK_PURPLE + "You have to wait " + ChatColor.GREEN + 60));
		steve.permissions.add("futils.bypassrtp");
		run(steve, "rtp");
		// NotSame shows only that a teleport happened; the spot may repeat.
		assertNotSame(first, steve.getLocation());
		assertEquals(List.of(ChatColor.RED + "Only players can use this command."), fromConsole("rtp"));
	}

	@Test(timeout = 10000)
	public void rtpAvoidsUnsafeBlocksWithinRadius() {
		// With radius 1 the test takes x and z from -1 to 1 as the search area; the eight
		// neighbours at y 64 get id 9 on x 1 and id 1 elsewhere, so only 0, 64, 0 is expected as a
		// landing spot.
		plugin.getConfig().set("rtp.radius", 1);
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				if (x != 0 || z != 0) server.world.setBlock(x, 64, z, x == 1 ? 9 : 1);
			}
		}
		steve.permissions.add("futils.rtp");
		run(steve, "rtp");
		assertEquals("0, 64, 0", at(steve));
		// Id 8 now fills that last spot, and the bypass skips the cooldown left by the first rtp,
		// so the second search must find nothing and leave the player in place.
		server.world.setBlock(0, 64, 0, 8);
		steve.permissions.add("futils.bypassrtp");
		run(steve, "rtp");
		assertEquals("0, 64, 0", at(steve));
		assertEquals(ChatColor.RED + "No safe place to teleport to was found.", last(steve));
	}

	@Test
	public void tagSendsThePrefixToTheConsole() {
		assertEquals(List.of(ChatColor.RED + "Only players can use this command."), fromConsole("tag cool"));
		steve.permissions.add("futils.tag");
		run(steve, "tag cool");
		// The prefix reaches the console as a command line with the tag between &5 brackets;
		// server.console holds only console lines that no plugin command took.
		assertEquals(List.of("manuaddv Steve prefix &5[cool&5]"), server.console);
	}

	@Test
	public void tagRefusesStaffRanksAndAMissingTag() {
		steve.permissions.add("futils.tag");
		// A colour code in front and mixed case must still be recognised as a staff rank.
		run(steve, "tag &cAdMiN");
		assertEquals(ChatColor.DARK_PURPLE + "You can not set a tag that represents staff ranks.", last(steve));
		run(steve, "tag");
		// With no argument the executor must return false, so Server sends the usage with the
		// label tag in place of <command>.
		assertEquals("/tag <tag>", last(steve));
		assertTrue(server.console.isEmpty());
	}

	@Test
	public void commandsWithoutPermissionChangeNothing() {
		steve.location = new Location(server.world, 10, 64, 10);
		// Steve is neither op nor given any permission, so every command must be refused, frestart
		// included, which must send nothing to the console.
		for (String command : List.of("setshop", "shop", "setpshop", "pshop", "setrtp", "rtp", "frestart", "tag cool")) run(steve, command);
		assertEquals("10, 64, 10", at(steve));
		assertEquals(19, saved().getInt("rtp.teleportBlock"));
		assertNull(saved().get("shop"));
		assertNull(saved().get("pshop"));
		assertTrue(server.console.isEmpty());
		// tag is the only refusal whose wording is checked.
		assertTrue(steve.messages.contains(ChatColor.RED + "You do not have permission to change tag."));
	}

	@Test
	public void fhelpListsTheCommandsOfPluginYml() {
		// Clearing drops the join greeting so the count covers only fhelp's reply.
		steve.messages.clear();
		run(steve, "fhelp");
		// Eleven lines are the heading plus one per command, so plugin.yml is expected to declare
		// ten.
		assertEquals(11, steve.messages.size());
		// Being last, frestart is expected to come last in the description's command order.
		assertEquals(ChatColor.GREEN + "/frestart" + ChatColor.WHITE + " - Saves and restarts the server.", last(steve));
	}

	@Test
	public void vanishCommandIsDisabled() {
		steve.op = true;
		run(steve, "vanish");
		assertEquals(ChatColor.DARK_PURPLE + "This command has been disabled until the next update of fUtils!", last(steve));
	}

	@Test
	public void frestartSavesThenStops() throws Exception {
		// From the console, frestart answers with two lines and sends save-all, then restartCmd,
		// as console lines.
		assertEquals(List.of("This server is not running AMP.", "Using start sh/bat file to reboot."), fromConsole("frestart"));
		assertEquals(List.of("save-all", plugin.restartCmd), server.console);
		// A new server, so server.console starts empty for the player's run.
		load("again");
		steve.op = true;
		run(steve, "frestart");
		assertEquals(List.of("save-all", plugin.restartCmd), server.console);
		assertEquals("Using start sh/bat file to reboot.", last(steve));
	}

	@Test
	public void frestartUnderAmpSkipsTheScriptMessage() throws Exception {
		// The only change from frestartSavesThenStops is a plugin folder named .ampdata, and that
		// alone must drop the script message.
		load(".ampdata");
		steve.op = true;
		run(steve, "frestart");
		assertEquals(List.of("save-all", plugin.restartCmd), server.console);
		assertFalse(steve.messages.contains("Using start sh/bat file to reboot."));
	}

	@Test
	public void firstJoinThenWelcomeBack() {
		// setUp's join was Steve's first on this server; joining again under the same name counts
		// as played before.
		assertEquals("\u00a76Welcome \u00a79Steve \u00a76to the server!", last(steve));
		assertEquals("\u00a76Welcome back, \u00a79Steve\u00a76!", last(server.join("Steve", null)));
		// The $1 in the name must come through unchanged, which it would not if the name were used
		// as a regex replacement.
		assertEquals("\u00a76Welcome \u00a79A$1 \u00a76to the server!", last(server.join("A$1", null)));
	}

	@Test
	public void specialUuidGreetedOnlyWithEasteregg() {
		UUID special = UUID.fromString("00000000-0000-4000-8000-000000000002");
		// Without easteregg1 the fixed UUID gets only the default join message.
		assertEquals(ChatColor.YELLOW + "Nova joined the game", last(server.join("Nova", special)));
		plugin.getConfig().set("easteregg1", true);
		Player nova = server.join("Nova", special);
		assertTrue(nova.messages.contains("\u00a76\u00a79Nova \u00a79has joined the server."));
		assertTrue(nova.messages.contains("\u00a76Welcome back \u00a79Mira\u00a76."));
	}

	@Test
	public void vanishHidesFromThoseWithoutBypassThenShows() {
		Player bob = server.join("Bob", null);
		Player mod = server.join("Mod", null);
		mod.permissions.add("futils.vbypass");
		plugin.vanish(steve);
		assertTrue(bob.hidden.contains(steve));
		assertFalse(mod.hidden.contains(steve));
		// The holder of futils.vbypass still sees Steve, yet his last message is a made-up leave
		// line.
		assertEquals(ChatColor.YELLOW + "Steve" + ChatColor.YELLOW + " left the game.", last(mod));
		assertEquals(ChatColor.RED + "You have vanished!", last(steve));
		// Vanishing a second time shows Steve again and greets the others with the welcome-back
		// line.
		plugin.vanish(steve);
		assertFalse(bob.hidden.contains(steve));
		assertEquals("\u00a76Welcome back, \u00a79Steve\u00a76!", last(bob));
	}

	@Test
	public void reloadDefConfigWritesOnlyAMissingFile() throws Exception {
		File file = new File(tmp.getRoot(), "defaults.yml");
		// With no file present, reloadDefConfig must write the bundled config.yml, whose
		// rtp.cooldown is 60.
		plugin.reloadDefConfig(file, "config.yml");
		assertEquals(60, YamlConfiguration.loadConfiguration(file).getInt("rtp.cooldown"));
		Files.writeString(file.toPath(), "easteregg1: true\n");
		// Once the file exists its content must stay byte for byte, even though it lacks every
		// default key.
		plugin.reloadDefConfig(file, "config.yml");
		assertEquals("easteregg1: true\n", Files.readString(file.toPath()));
	}
}
