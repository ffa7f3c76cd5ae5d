// Stand-in for the Bukkit server API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String title;
    private List<String> pages = new ArrayList<>();

    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    // Pages count from 1.
    public String getPage(int page) {
        // Out-of-range pages throw IndexOutOfBoundsException here, whereas Bukkit throws
        // IllegalArgumentException.
        return this.pages.get(page - 1);
    }

    public int getPageCount() {
        return this.pages.size();
    }

    public List<String> getPages() {
        return List.copyOf(this.pages);
    }

    public void addPage(String page) {
        this.pages.add(page);
    }

    @Override
    public BookMeta clone() {
        BookMeta meta = (BookMeta) super.clone();
        meta.pages = new ArrayList<>(this.pages);
        return meta;
    }
}
