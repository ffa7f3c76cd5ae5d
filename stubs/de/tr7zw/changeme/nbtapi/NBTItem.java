// Stand-in for NBT-API's NBTItem: works on its own copy of the item, whose tags go with it as NBT does.
package de.tr7zw.changeme.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = new ItemStack(item);
    }

    public void setLong(String key, long value) {
        this.item.getTags().put(key, value);
    }

    // 0 when the tag is absent.
    public long getLong(String key) {
        return this.item.getTags().getOrDefault(key, 0L);
    }

    public ItemStack getItem() {
        return new ItemStack(this.item);
    }
}
