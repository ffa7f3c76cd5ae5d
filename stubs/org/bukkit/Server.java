// Stand-in for the Bukkit server API: the host. It loads the plug-in that plugin.yml names, keeps the
// players and the world, and runs the console of ../shared/JOBS.md, one line at a time.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

// The server is its own console sender, which holds every permission.
public class Server implements CommandSender {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = new World();
    private final PrintStream out;
    private final JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        // Each new Server replaces the one Bukkit returns, whereas Bukkit refuses to have its
        // server set twice.
        Bukkit.server = this;
        this.out = out;
        pluginsFolder.mkdirs();
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        this.plugin = JavaPlugin.create((String) description.get("main"), new File(pluginsFolder, (String) description.get("name")));
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, this.plugin);
            this.commands.put(name, command);
            properties.get("aliases").forEach(alias -> this.commands.put(alias, command));
        });
        this.plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(new File("plugins"), System.out);
        Scanner in = new Scanner(System.in);
        while (server.handle(in.hasNextLine() ? in.nextLine() : "stop")) ;
    }

    // Handles one console line; false once the server has stopped.
    public boolean handle(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 2);
        Player player = this.getPlayerExact(words[0]);
        if (line.equals("stop")) {
            this.plugin.onDisable();
            return false;
        } else if (line.startsWith("/")) {
            this.dispatch(this, line.substring(1));
        } else if (words.length < 2) {
            this.out.println("Unknown line: " + line);
        } else if (words[0].equals("join")) {
            this.players.put(words[1].toLowerCase(), new Player(words[1], new Location(this.world, 0.5, 64, 0.5), this.out));
        } else if (words[0].equals("op") && this.getPlayerExact(words[1]) != null) {
            this.getPlayerExact(words[1]).setOp(true);
        } else if (words[0].equals("wait") && words[1].matches("\\d{1,6}")) {
            // Runs 20 ticks for each second of the wait at once, whereas a real server spends
            // about 50 ms on each tick.
            for (int tick = 0; tick < Integer.parseInt(words[1]) * 20; tick++) this.scheduler.tick();
        } else if (player != null && words[1].startsWith("/")) {
            this.dispatch(player, words[1].substring(1));
        } else if (player != null && words[1].equals("pickup") && !this.world.drops.isEmpty()) {
            player.setItemInHand(this.world.drops.remove(this.world.drops.size() - 1));
        } else if (player != null && words[1].startsWith("write ") && player.getItemInHand().getType() == Material.WRITABLE_BOOK) {
            this.write(player, words[1].substring(6));
        } else {
            this.out.println("Unknown line: " + line);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] args = line.split(" ");
        PluginCommand command = this.commands.get(args[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command: /" + args[0]);
        else command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    // The player adds a page and saves the book: the book keeps the meta that the event ends with.
    private void write(Player player, String text) throws ReflectiveOperationException {
        ItemStack book = player.getItemInHand();
        BookMeta edited = (BookMeta) book.getItemMeta();
        edited.addPage(text);
        PlayerEditBookEvent event = new PlayerEditBookEvent(player, (BookMeta) book.getItemMeta(), edited);
        this.pluginManager.callEvent(event);
        book.setItemMeta(event.getNewBookMeta());
        this.out.println("[" + player.getName() + "] (pages " + ((BookMeta) book.getItemMeta()).getPages() + ")");
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        this.out.println(message);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return true;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return this.commands.get(name);
    }

    public Player getPlayerExact(String name) {
        return this.players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return this.players.values();
    }
}
