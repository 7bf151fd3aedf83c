// Stand-in for the Bukkit server API: runs async tasks one after another on a background thread.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final ExecutorService async = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "async-tasks");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Bukkit runs async tasks side by side, not one at a time.
     */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { async.execute(task); }

    /**
     * Takes no more tasks and waits for those still pending.
     */
    public void finish() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(1, TimeUnit.MINUTES);
    }
}
