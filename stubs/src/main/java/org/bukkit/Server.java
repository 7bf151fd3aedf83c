// Stand-in for a Minecraft server running Bukkit plugins: it loads a plugin through its plugin.yml,
// keeps the online players, fires login and chat events, dispatches commands for the console or a
// player, and runs async tasks. What each player and the console receive is recorded and printed.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final CommandSender console = new CommandSender("CONSOLE");
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    /**
     * The plugin gets its data folder at plugins/NAME below this server folder.
     */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /**
     * Reads plugin.yml from the loader (a plugin jar, or the class path), creates the main class
     * it names with the commands it declares, and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command, new Command());
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Lets the pending async tasks finish, then disables the plugin.
     */
    public void stop() throws InterruptedException {
        scheduler.finish();
        plugin.onDisable();
    }

    public CommandSender getConsole() { return console; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * This is the live, changeable list; Bukkit hands out a view that cannot be changed.
     */
    public List<Player> getOnlinePlayers() { return players; }

    public void setOp(String name) { ops.add(name.toLowerCase()); }

    public boolean isOp(String name) { return ops.contains(name.toLowerCase()); }

    /**
     * The online player with this whole name, case aside.
     */
    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        players.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /**
     * Logs a player in as an offline-mode server does, the UUID following from the name. A refused
     * login leaves the player off the server, with the screen as their kick message.
     */
    public Player join(String name, String ip) throws UnknownHostException {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        InetAddress address = InetAddress.getByName(ip);
        Player player = new Player(this, name, uuid, new InetSocketAddress(address, 25565));
        PlayerLoginEvent event = pluginManager.callEvent(new PlayerLoginEvent(player, address));
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            player.disconnect("login refused", event.getKickMessage());
        } else {
            players.add(player);
            System.out.println("[joined] " + name + " from " + ip);
        }
        return player;
    }

    /**
     * Unless a listener cancels it, every online player and the console receive the line.
     */
    public void chat(Player player, String message) {
        // Any change a listener makes to the message or its recipients is ignored here, whereas
        // Bukkit sends what the event holds.
        if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player)).isCancelled()) {
            broadcastMessage("<" + player.getName() + "> " + message);
        }
    }

    /**
     * Runs a command line, with or without its leading slash, as the sender.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
