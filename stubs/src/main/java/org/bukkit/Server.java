// Minecraft server stand-in.
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long currentTick;
    private File dataFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public JavaPlugin loadPlugin() throws Exception {
        FileConfiguration description = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml"));
        dataFolder = new File(pluginsFolder, description.getString("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public File getDataFolder() { return dataFolder; }
    public PluginManager getPluginManager() { return pluginManager; }
    /**
     * Tasks are keyed by the Runnable, so rescheduling one replaces its due tick, whereas Bukkit
     * queues a second task.
     */
    public void runTaskLater(Runnable task, long delay) { tasks.put(task, currentTick + delay); }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            new LinkedHashMap<>(tasks).forEach((task, due) -> {
                if (due <= currentTick) {
                    tasks.remove(task);
                    task.run();
                }
            });
        }
    }
}
