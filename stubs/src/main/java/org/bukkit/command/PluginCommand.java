// Stand-in for the Bukkit API: a command of plugin.yml and the executor that runs it.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage, CommandExecutor executor) {
        super(usage);
        this.executor = executor;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public CommandExecutor getExecutor() { return executor; }
}
