/*
 * Replies to any sender, without a permission check, with a gold heading naming the plugin, then
 * one line per command in the plugin description: a green slash and name, then a white
 * description.
 */
package me.PrineDor.FUtils.commands;

import java.util.Map;

import me.PrineDor.FUtils.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Lists the plugin's commands with their descriptions, as plugin.yml gives them.
 */
public class fhelp implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		sender.sendMessage(ChatColor.GOLD + Main.plugin.getDescription().getName() + " commands:");
		for (Map.Entry<String, Map<String, Object>> command : Main.plugin.getDescription().getCommands().entrySet()) {
			sender.sendMessage(ChatColor.GREEN + "/" + command.getKey() + ChatColor.WHITE + " - " + command.getValue().get("description"));
		}
		// True keeps the server from also sending the usage.
		return true;
	}
}
