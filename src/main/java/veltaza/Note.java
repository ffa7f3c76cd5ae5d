/*
 * Holds one Death Note's state: a random ID that links it to its book's NBT tag, its creation
 * time, and the last-use time that DeathNote compares with the clock to enforce the cooldown.
 * Instances are serialized into notes.dat as part of the plugin's note list. giveDeathNote builds
 * the tagged writable book and drops it at the player's feet.
 */
package veltaza;

import de.tr7zw.changeme.nbtapi.NBTItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Note implements Serializable {
    private final long ID;
    private final long created;
    Random random = new Random();
    private long time;

    public Note() {
        // nextLong(bound) yields a value from 0 up to Long.MAX_VALUE - 1; the ID stays fixed for
        // the note's life.
        this.ID = this.random.nextLong(Long.MAX_VALUE);
        // Zero means never used, so the first edit is outside any cooldown.
        this.time = 0;
        this.created = System.currentTimeMillis();
    }

    public void giveDeathNote(Player player) {
        // Taking the block's location snaps the drop point to the corner of the player's block.
        Location location = player.getLocation().getBlock().getLocation();
        ItemStack writtenBook = new ItemStack(Material.WRITABLE_BOOK);
        BookMeta bookMeta = (BookMeta) writtenBook.getItemMeta();
        String nombre = "§f-§b--§8[ §4☠ §e§lDeath Note §4☠ §8]§b--§f-";
        Objects.requireNonNull(bookMeta).setTitle(nombre);
        bookMeta.setDisplayName(nombre);
        bookMeta.setLore(Arrays.asList("The player whose", "name is written in", "this note shall die"));
        writtenBook.setItemMeta(bookMeta);
        // The ID is written as NBT so getPlayerNote can find this note from the held item; getItem
        // returns the tagged stack, which replaces the untagged one.
        NBTItem nbti = new NBTItem(writtenBook);
        nbti.setLong("ID", this.getID());
        writtenBook = nbti.getItem();
        Objects.requireNonNull(location.getWorld()).dropItemNaturally(location, new ItemStack(writtenBook));
        player.sendMessage(ChatColor.DARK_RED + "You have invoked a Death Note");
        player.playSound(location, Sound.AMBIENT_CAVE, 1, 1);
    }

    public long getID() {
        return this.ID;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Date getDateCreated() {
        return new Date(this.created);
    }

    public Date getDateLastUsed() {
        // For a note that was never used or has been reset, time is 0 and this shows the epoch.
        return new Date(this.time);
    }

    @Override
    public String toString() {
        return String.format("ID: %d\nTimestamp: %d\nDate created: %s\nDate last used: %s\n",
                this.getID(), this.getTime(),
                this.getDateCreated().toString(),
                this.getDateLastUsed().toString());
    }
}
