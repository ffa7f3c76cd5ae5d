// Stand-in for the Bukkit server API.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String name;
    private CommandExecutor executor;

    public PluginCommand(String name, CommandExecutor executor) {
        this.name = name;
        this.executor = executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // A false from the executor gets the usage line back, as Bukkit does.
    public void execute(CommandSender sender, String label, String[] args) {
        if (!this.executor.onCommand(sender, this, label, args)) sender.sendMessage("/" + this.name);
    }
}
