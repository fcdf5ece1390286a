// Stand-in for the Bukkit API: runs a plugin command; false asks the server to send its usage.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
