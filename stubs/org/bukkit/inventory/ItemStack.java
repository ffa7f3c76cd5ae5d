// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;
    // The item's NBT tags: they go with every copy of the item, apart from its meta.
    private final Map<String, Long> tags;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = type == Material.WRITABLE_BOOK ? new BookMeta() : new ItemMeta();
        this.tags = new HashMap<>();
    }

    public ItemStack(ItemStack item) {
        this.type = item.type;
        this.meta = item.meta.clone();
        this.tags = new HashMap<>(item.tags);
    }

    public Material getType() {
        return this.type;
    }

    public ItemMeta getItemMeta() {
        return this.meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    public Map<String, Long> getTags() {
        return this.tags;
    }
}
