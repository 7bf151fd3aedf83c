/*
 * Starts and stops the ban system as a Bukkit plugin and holds the one shared instance of each
 * part. onEnable builds the parts in a fixed order: config, loaded YAML storage, the Discord
 * webhook, then the ban, mute and warn managers, which all receive that same storage and webhook.
 * Only after that does it create the command executors and listeners, which are handed those
 * manager references, so this order must hold. onDisable writes storage back to disk, and the
 * getters expose the same instances to other code.
 */
package org.ixmemex.syntexBanSystem;

import org.bukkit.plugin.java.JavaPlugin;
import org.ixmemex.syntexBanSystem.commands.BanCommand;
import org.ixmemex.syntexBanSystem.commands.BanListCommand;
import org.ixmemex.syntexBanSystem.commands.HistoryCommand;
import org.ixmemex.syntexBanSystem.commands.KickCommand;
import org.ixmemex.syntexBanSystem.commands.MuteCommand;
import org.ixmemex.syntexBanSystem.commands.TempBanCommand;
import org.ixmemex.syntexBanSystem.commands.TempMuteCommand;
import org.ixmemex.syntexBanSystem.commands.UnbanCommand;
import org.ixmemex.syntexBanSystem.commands.UnmuteCommand;
import org.ixmemex.syntexBanSystem.commands.WarnCommand;
import org.ixmemex.syntexBanSystem.commands.WarnsCommand;
import org.ixmemex.syntexBanSystem.listener.PlayerChatListener;
import org.ixmemex.syntexBanSystem.listener.PlayerLoginListener;
import org.ixmemex.syntexBanSystem.manager.BanManager;
import org.ixmemex.syntexBanSystem.manager.MuteManager;
import org.ixmemex.syntexBanSystem.manager.WarnManager;
import org.ixmemex.syntexBanSystem.storage.YamlStorage;
import org.ixmemex.syntexBanSystem.webhook.DiscordWebhook;

public final class SyntexBanSystem extends JavaPlugin {

    private YamlStorage storage;
    private BanManager banManager;
    private MuteManager muteManager;
    private WarnManager warnManager;
    private DiscordWebhook discordWebhook;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet; every command constructor reads
        // prefix and colours from this config, so it must run before registerCommands.
        saveDefaultConfig();
        storage = new YamlStorage(this);
        // Storage is loaded before the managers and executors are built, so nothing that uses it
        // can run against empty data.
        storage.load();
        // Built before the managers because each manager takes this webhook in its constructor.
        discordWebhook = new DiscordWebhook(this);
        banManager = new BanManager(this, storage, discordWebhook);
        muteManager = new MuteManager(this, storage, discordWebhook);
        warnManager = new WarnManager(this, storage, discordWebhook);
        // Registration comes after the managers are assigned, because the executors and listeners
        // keep the references they are given here.
        registerCommands();
        registerListeners();
        getLogger().info("[ExampleStudio] SyntexBanSystem enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that happens when onEnable stopped before storage was
        // assigned; otherwise all records are written out on shutdown.
        if (storage != null) storage.save();
        getLogger().info("[ExampleStudio] SyntexBanSystem disabled!");
    }

    private void registerCommands() {
        // Each name must be declared in plugin.yml, since getCommand returns null for a command
        // the plugin does not declare.
        getCommand("ban").setExecutor(new BanCommand(this, banManager));
        getCommand("tempban").setExecutor(new TempBanCommand(this, banManager));
        getCommand("unban").setExecutor(new UnbanCommand(this, banManager));
        // Kick gets only the webhook and no manager, so kicks are announced but never stored.
        getCommand("kick").setExecutor(new KickCommand(this, discordWebhook));
        getCommand("mute").setExecutor(new MuteCommand(this, muteManager));
        getCommand("tempmute").setExecutor(new TempMuteCommand(this, muteManager));
        getCommand("unmute").setExecutor(new UnmuteCommand(this, muteManager));
        getCommand("warn").setExecutor(new WarnCommand(this, warnManager));
        getCommand("warns").setExecutor(new WarnsCommand(this, warnManager));
        // History is the one executor that reads from all three managers.
        getCommand("history").setExecutor(new HistoryCommand(this, banManager, muteManager, warnManager));
        getCommand("banlist").setExecutor(new BanListCommand(this, banManager));
    }

    private void registerListeners() {
        // The login listener shares banManager and the chat listener shares muteManager with the
        // commands, so bans and mutes made by commands are the same data these listeners check.
        getServer().getPluginManager().registerEvents(new PlayerLoginListener(this, banManager), this);
        getServer().getPluginManager().registerEvents(new PlayerChatListener(this, muteManager), this);
    }

    public YamlStorage getStorage() { return storage; }
    public BanManager getBanManager() { return banManager; }
    public MuteManager getMuteManager() { return muteManager; }
    public WarnManager getWarnManager() { return warnManager; }
    public DiscordWebhook getDiscordWebhook() { return discordWebhook; }
}
