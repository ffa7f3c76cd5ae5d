// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound { AMBIENT_CAVE }
