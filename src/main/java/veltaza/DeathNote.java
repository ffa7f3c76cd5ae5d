/*
 * Runs the Death Note plugin: players with the admin permission get tagged writable books, and
 * saving an online player's name in such a book schedules that player's death. On enable it reads
 * the list of Note objects back from notes.dat, and on disable it writes the whole list back, so
 * the list is in memory between those two calls. Books link to notes through a long "ID" NBT tag,
 * which getPlayerNote looks up for both commands and book edits. Every Death Note shares a
 * one-hour cooldown kept on its Note.
 */
package veltaza;

import de.tr7zw.changeme.nbtapi.NBTItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public final class DeathNote extends JavaPlugin implements Listener {
    /**
     * Both the whole command and the give path check this permission; without it onCommand returns
     * false.
     */
    private final Permission commands = new Permission("deathnote.admin");

    private final File notesFile = new File(this.getDataFolder()
            .getAbsolutePath() + File.separator + "notes.dat");

    /**
     * Replaced entirely by the deserialized list in onEnable, so entries created before that point
     * would be lost.
     */
    private LinkedList<Note> notes = new LinkedList<>();

    @Override
    public void onEnable() {
        try {
            if (!this.getDataFolder().exists()) this.getDataFolder().mkdir();
            // File.length() returns 0 for a missing file, so the first run or an empty file takes
            // the createNewFile branch and keeps the empty list.
            if (this.notesFile.length() > 0) {
                FileInputStream fin = new FileInputStream(this.notesFile);
                ObjectInputStream in = new ObjectInputStream(fin);
                this.notes = (LinkedList<Note>) in.readObject();
                in.close();
            } else {
                this.notesFile.createNewFile();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        this.getLogger().info("Plugin loaded");
        this.getServer().getPluginManager().registerEvents(this, this);
        // Fails fast if plugin.yml declares no "deathnote" command.
        Objects.requireNonNull(this.getCommand("deathnote")).setExecutor(this);
    }

    @Override
    public void onDisable() {
        try {
            if (!this.getDataFolder().exists()) this.getDataFolder().mkdir();
            // The old file is deleted and recreated so the serialized list fully replaces its
            // contents.
            this.notesFile.delete();
            this.notesFile.createNewFile();
            FileOutputStream fout = new FileOutputStream(this.notesFile);
            ObjectOutputStream out = new ObjectOutputStream(fout);
            out.writeObject(this.notes);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.getLogger().info("Plugin unloaded");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for senders without permission lets Bukkit show the command's usage
        // message instead of silently succeeding.
        if (sender.hasPermission(this.commands)) {
            if (args.length == 0) {
                if (sender instanceof Player player) {
                    Note note = new Note();
                    note.giveDeathNote(player);
                    this.notes.add(note);
                } else {
                    sender.sendMessage("Console can't execute this command.");
                }
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("help")) {
                    this.help(sender);
                } else if (args[0].equalsIgnoreCase("reset") && sender instanceof Player player) {
                    Note deathnote = this.getPlayerNote(player);
                    if (deathnote != null) {
                        deathnote.setTime(0L);
                        sender.sendMessage(ChatColor.GREEN + "You have reset your Death Note cooldown.");
                    } else {
                        sender.sendMessage(ChatColor.RED + "You are not holding any DeathNote.");
                    }
                } else if (args[0].equalsIgnoreCase("resetall")) {
                    // A time of 0 makes the elapsed time in onEditBook huge, so the next edit
                    // passes the cooldown check.
                    this.notes.forEach(note -> note.setTime(0L));
                    sender.sendMessage(ChatColor.GREEN + "All DeathNote cooldowns have been removed.");
                } else if (args[0].equalsIgnoreCase("info") && sender instanceof Player player) {
                    Note deathnote = this.getPlayerNote(player);
                    if (deathnote != null) {
                        sender.sendMessage(deathnote.toString());
                    } else {
                        sender.sendMessage(ChatColor.RED + "You are not holding any DeathNote.");
                    }
                } else if (args[0].equalsIgnoreCase("purge") && sender instanceof Player player) {
                    Note deathnote = this.getPlayerNote(player);
                    if (deathnote != null) {
                        this.notes.remove(deathnote);
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "This DeathNote has been deleted.");
                    } else {
                        sender.sendMessage(ChatColor.RED + "You are not holding any DeathNote.");
                    }
                } else if (args[0].equalsIgnoreCase("purgeall")) {
                    // The list is copied first so its size can still be reported after the live
                    // list has been emptied.
                    ArrayList<Note> removedNotes = new ArrayList<>(this.notes);
                    this.notes.removeAll(removedNotes);
                    sender.sendMessage(ChatColor.RED + String.valueOf(removedNotes.size()) + ChatColor.BLUE + " DeathNotes have been removed");
                } else if (isOnline(args[0])) {
                    Player p = Objects.requireNonNull(this.getServer().getPlayerExact(args[0]));
                    Note note = new Note();
                    note.giveDeathNote(p);
                    this.notes.add(note);
                } else {
                    sender.sendMessage(ChatColor.RED + "Unknown command. Use /dn help for more info.");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Unknown command. Use /dn help for more info.");
            }
            return true;
        }
        return false;
    }

    /**
     * Matches the main-hand item's "ID" NBT tag against each known note and returns the first hit,
     * or null when the hand holds no writable book or the ID belongs to no listed note, e.g. after
     * purge.
     */
    public Note getPlayerNote(Player p) {
        Note deathnote = null;
        ItemStack book = p.getItemInHand();
        if (book.getType().equals(Material.WRITABLE_BOOK)) {
            NBTItem nbti = new NBTItem(p.getItemInHand());
            for (Note note : this.notes) {
                if (nbti.getLong("ID") == note.getID()) {
                    deathnote = note;
                    break;
                }
            }
        }
        return deathnote;
    }

    @EventHandler
    public void onEditBook(PlayerEditBookEvent event) {
        Note deathnote = this.getPlayerNote(event.getPlayer());
        if (deathnote != null) {
            Player killer = event.getPlayer();
            // A note never used or reset has time 0, so elapsed is the full epoch time and passes
            // the check.
            long elapsed = System.currentTimeMillis() - deathnote.getTime();
            // 60 * 60 = 3600 seconds, a one-hour cooldown between uses of a given note.
            if (TimeUnit.MILLISECONDS.toSeconds(elapsed) >= 60 * 60) {
                // The cooldown starts before the page is checked; the miss branch below may
                // shorten it.
                deathnote.setTime(System.currentTimeMillis());
                Player[] onlinePlayers = this.getServer().getOnlinePlayers().toArray(Player[]::new);
                boolean encontrado = false;
                for (Player sentenced : onlinePlayers) {
                    // Only the last page is searched, as a substring, and the first online player
                    // whose name appears wins because of the break.
                    if (event.getNewBookMeta()
                            .getPage(event.getNewBookMeta().getPageCount())
                            .contains(sentenced.getName())) {
                        killer.sendMessage(ChatColor.BLUE + "You have written " + sentenced.getName() + " in your Death Note. He will die in 40 seconds.");
                        this.getLogger().info(ChatColor.GOLD + "The player " + killer.getName() + " has written " + sentenced.getName() + " in his Death Note.");
                        // 20 * 40 = 800 ticks, which is 40 seconds at the standard 20 ticks per
                        // second; the large damage, credited to the writer, is meant to kill
                        // outright.
                        Bukkit.getScheduler().runTaskLater(this, () -> {
                            sentenced.damage(999999, killer);
                        }, 20 * 40);
                        encontrado = true;
                        break;
                    }
                }
                if (!encontrado) {
                    killer.sendMessage(ChatColor.RED + "You have written an unknown player name. Your Death Note cooldown will be reduced.");
                    // Backdating by 1,800,000 ms (30 minutes) makes elapsed start at 1800 seconds,
                    // so only half of the 3600-second cooldown remains.
                    deathnote.setTime(System.currentTimeMillis() - 1800000);
                }
            } else {
                // Restoring the previous meta throws away the text written while on cooldown.
                event.setNewBookMeta(event.getPreviousBookMeta());
                // For example, 600 seconds elapsed gives 3600 - 600 = 3000 seconds left to wait.
                long cooldown = 60 * 60 - TimeUnit.MILLISECONDS.toSeconds(elapsed);
                killer.sendMessage(ChatColor.RED + "You must wait " + cooldown + " seconds to use any Death Note again.");
            }
        }
    }

    public boolean isOnline(String p) {
        Player player = this.getServer().getPlayerExact(p);
        return player != null;
    }

    public void help(CommandSender sender) {
        sender.sendMessage("[DeathNote]\n" +
                "/deathnote -> Give yourself a DeathNote.\n" +
                "/deathnote (player) -> Give someone a DeathNote.\n" +
                "/deathnote reset -> Resets the cooldown of the DeathNote that you are holding.\n" +
                "/deathnote resetall -> Reset all DeathNote's cooldowns.\n" +
                "/deathnote info -> Get the info about the DeathNote that you are holding.\n" +
                "/deathnote purge -> Remove the DeathNote you are holding.\n" +
                "/deathnote purgeall -> Removes all DeathNotes from the server.\n");
    }
}
