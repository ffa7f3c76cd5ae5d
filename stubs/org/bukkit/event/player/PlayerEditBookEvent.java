// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Unlike Bukkit's event, this one cannot be cancelled.
 */
public class PlayerEditBookEvent {
    private final Player player;
    private final BookMeta previousBookMeta;
    private BookMeta newBookMeta;

    public PlayerEditBookEvent(Player player, BookMeta previousBookMeta, BookMeta newBookMeta) {
        this.player = player;
        this.previousBookMeta = previousBookMeta;
        this.newBookMeta = newBookMeta;
    }

    public Player getPlayer() {
        return this.player;
    }

    public BookMeta getPreviousBookMeta() {
        return this.previousBookMeta;
    }

    public BookMeta getNewBookMeta() {
        return this.newBookMeta;
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = newBookMeta;
    }
}
