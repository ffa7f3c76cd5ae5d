// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
    // The data folder of the plug-in being created, set before the subclass's fields are.
    private static File loading;

    private final Server server = Bukkit.getServer();
    private final File dataFolder = loading;
    /**
     * Named after the data folder, whereas Bukkit's plugin logger is named after the plug-in's
     * class.
     */
    private final Logger logger = Logger.getLogger(this.dataFolder.getName());

    public static JavaPlugin create(String main, File dataFolder) throws ReflectiveOperationException {
        loading = dataFolder;
        return (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
    }

    public File getDataFolder() {
        return this.dataFolder;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public Server getServer() {
        return this.server;
    }

    public PluginCommand getCommand(String name) {
        return this.server.getPluginCommand(name);
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
