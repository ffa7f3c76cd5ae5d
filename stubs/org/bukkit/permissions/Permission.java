// Stand-in for the Bukkit server API: every permission defaults to op.
package org.bukkit.permissions;

public class Permission {
    public Permission(String name) {
    }
}
