// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        this.tasks.add(Map.entry(this.tick + delay, task));
    }

    // One server tick: each task due by now runs, in the order it was scheduled.
    public void tick() {
        this.tick++;
        List<Map.Entry<Long, Runnable>> due = this.tasks.stream().filter(task -> task.getKey() <= this.tick).toList();
        this.tasks.removeAll(due);
        due.forEach(task -> task.getValue().run());
    }
}
