// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class Player implements Entity {
    private final String name;
    private final Location location;
    private final PrintStream out;
    private ItemStack hand = new ItemStack(Material.AIR);
    private double health = 20;
    private boolean op;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public Location getLocation() {
        return this.location;
    }

    public ItemStack getItemInHand() {
        return this.hand;
    }

    public void setItemInHand(ItemStack item) {
        this.hand = item;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(Permission permission) {
        // Ignores which permission is asked, so op alone decides, as Bukkit does only for
        // permissions whose default is op.
        return this.op;
    }

    @Override
    public void sendMessage(String message) {
        this.out.println("[" + this.name + "] " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        this.out.println("[" + this.name + "] (sound " + sound + ")");
    }

    public void damage(double amount, Entity source) {
        if (this.health == 0) return;
        this.health = Math.max(0, this.health - amount);
        if (this.health == 0) this.out.println(this.name + " was slain by " + source.getName());
    }
}
