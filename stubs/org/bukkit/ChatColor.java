// Stand-in for the Bukkit server API.
package org.bukkit;

/**
 * Only six of Bukkit's colours.
 */
public enum ChatColor {
    BLUE('9'), DARK_RED('4'), GOLD('6'), GREEN('a'), LIGHT_PURPLE('d'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + this.code;
    }
}
