/*
 * Handles /tag, which sets the player's chat prefix by having the console run "manuaddv <name>
 * prefix &5[tag&5]". Only players with the tag permission may use it. Tags containing owner, admin
 * or mod are refused after colour codes are resolved, stripped and lowercased.
 */
package me.PrineDor.FUtils.commands;

import me.PrineDor.FUtils.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class tag implements CommandExecutor {
	public Permission playerPermission = new Permission("futils.tag");

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			return true;
		}
		Player player = (Player) sender;
		// Any other label falls through to return false.
		if (commandLabel.equalsIgnoreCase("tag")) {
			if (sender.hasPermission(new Permissions().performTag)) {
				if (args.length == 0) {
					player.sendMessage(ChatColor.DARK_PURPLE + "Please specify a tag.");
					player.sendMessage(ChatColor.DARK_PURPLE + "Use." + ChatColor.WHITE + "/tag" + ChatColor.GREEN + " [tag]" + ChatColor.DARK_PURPLE + ".");
					// Returning false also makes Bukkit show the command's usage text.
					return false;
				} else {
					// For example, "&cAdmin" becomes the coloured "Admin", is stripped to "Admin"
					// and is lowercased to "admin", so colour codes cannot hide a staff word.
					String plainTag = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', args[0])).toLowerCase();
					if (!plainTag.contains("owner") && (!plainTag.contains("admin")) && (!plainTag.contains("mod")))
					{
						// Only args[0] is used; further words are ignored.
						String giventag = "&5[" + args[0] + "&5]";
						String tagcmd = "manuaddv " + player.getName() + " prefix " + giventag ;
						// Run as the console so the player needs no rights to manuaddv itself.
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), tagcmd); // Dispatch The Command, set the tag as the player's prefix
						String newtag = "&5Your tag is now &5[" + args[0] + "&5]" + " .";
						newtag.replaceAll("[tag]", giventag);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', newtag));
					} else
					{
						player.sendMessage(ChatColor.DARK_PURPLE + "You can not set a tag that represents staff ranks.");
					}
				} return true;
			} else {
				player.sendMessage(ChatColor.RED + "You do not have permission to change tag.");
			}
		}
		return false;
	}
}
